package com.prisario.ad.strategy;

import com.prisario.ad.core.site.AdResult;
import com.prisario.ad.core.site.AdSiteProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one ad result per ad type from a main site id plus optional sub-sites, and caches the
 * last one built.
 */
public abstract class BaseTrafficStrategy implements TrafficStrategy {
    protected String siteId;
    protected final List<SubSite> subSites = new ArrayList<>(2);
    private AdResult cachedStrategy;

    // Ad types: 1 rect, 2 banner, 3 interstitial, 4 native, 5 video
    @Override
    public AdResult select(int adType, AdSiteProvider adSiteProvider) {
        // Only one result is cached, so asking for a different type drops the old one and
        // rebuilds; alternating types rebuild every time.
        if (cachedStrategy != null && cachedStrategy.getType() != adType) {
            cachedStrategy = null;
        }
        // An unknown type, or a create method returning null, leaves the cache null, so the next
        // call tries again.
        if (cachedStrategy == null) {
            if (adType == 2) {
                cachedStrategy = createBanner(adSiteProvider);
            } else if (adType == 3) {
                cachedStrategy = createInterstitial(adSiteProvider);
            } else if (adType == 1) {
                cachedStrategy = createRect(adSiteProvider);
            } else if (adType == 4) {
                cachedStrategy = createNative(adSiteProvider);
            } else if (adType == 5) {
                cachedStrategy = createVideo(adSiteProvider);
            }
        }
        return cachedStrategy;
    }

    protected abstract AdResult createBanner(AdSiteProvider adSiteProvider);

    protected abstract AdResult createInterstitial(AdSiteProvider adSiteProvider);

    protected abstract AdResult createRect(AdSiteProvider adSiteProvider);

    protected abstract AdResult createVideo(AdSiteProvider adSiteProvider);

    protected abstract AdResult createNative(AdSiteProvider adSiteProvider);

    public BaseTrafficStrategy setSiteId(String str) {
        this.siteId = str;
        return this;
    }

    /**
     * Sub-sites keep insertion order; the same id may be added twice.
     */
    public BaseTrafficStrategy addSubSite(String str, int id) {
        this.subSites.add(new SubSite(str, id));
        return this;
    }
}
