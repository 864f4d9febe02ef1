/*
 * Base for strategies that build an AdResult for one ad type from a main site id and a list of
 * weighted sub-sites, and cache the last result. select dispatches on the numeric ad type to one
 * abstract factory method per format. It reuses the cached result while the same type is
 * requested, and asking for another type drops the cache and builds again. setSiteId and
 * addSubSite set the state the factories read, so they belong before the first select: a cached
 * result is not rebuilt when that state changes later.
 */
package com.prisario.ad.strategy;

import com.prisario.ad.core.site.AdResult;
import com.prisario.ad.core.site.AdSiteProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTrafficStrategy implements TrafficStrategy {
    protected String siteId;
    /**
     * Sub-sites keep their order of addition; 2 is only the initial capacity.
     */
    protected final List<SubSite> subSites = new ArrayList<>(2);
    /**
     * Only one result is kept, so alternating between two types rebuilds the result on every call.
     */
    private AdResult cachedResult;

    // Ad types: 1 rect, 2 banner, 3 interstitial, 4 native, 5 video
    @Override
    public AdResult select(int adType, AdSiteProvider adSiteProvider) {
        // Compares AdResult.getType with the requested code; any mismatch discards the cache.
        if (cachedResult != null && cachedResult.getType() != adType) {
            cachedResult = null;
        }
        // A factory that returns null, or any code outside 1 to 5 (e.g. 6), leaves the cache null,
        // so the next call tries again and unknown codes return null.
        if (cachedResult == null) {
            if (adType == 2) {
                cachedResult = createBanner(adSiteProvider);
            } else if (adType == 3) {
                cachedResult = createInterstitial(adSiteProvider);
            } else if (adType == 1) {
                cachedResult = createRect(adSiteProvider);
            } else if (adType == 4) {
                cachedResult = createNative(adSiteProvider);
            } else if (adType == 5) {
                cachedResult = createVideo(adSiteProvider);
            }
        }
        return cachedResult;
    }

    protected abstract AdResult createBanner(AdSiteProvider adSiteProvider);

    protected abstract AdResult createInterstitial(AdSiteProvider adSiteProvider);

    protected abstract AdResult createRect(AdSiteProvider adSiteProvider);

    protected abstract AdResult createVideo(AdSiteProvider adSiteProvider);

    protected abstract AdResult createNative(AdSiteProvider adSiteProvider);

    public BaseTrafficStrategy setSiteId(String siteId) {
        this.siteId = siteId;
        return this;
    }

    public BaseTrafficStrategy addSubSite(String siteId, int weight) {
        this.subSites.add(new SubSite(siteId, weight));
        return this;
    }
}
