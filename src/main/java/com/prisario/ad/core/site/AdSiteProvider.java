/*
 * Maps site ids to ad sites; each typed lookup returns null when the id is unknown or the site
 * stored under it is of another type.
 */
package com.prisario.ad.core.site;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad sites known to the app by site id; AdSiteLoaders fill it.
 */
public class AdSiteProvider {
    private final Map<String, AdSite> sites = new HashMap<>();

    public AdSiteProvider addSite(AdSite site) {
        // A second site with the same id replaces the first; returns this for chaining.
        sites.put(site.getSiteId(), site);
        return this;
    }

    public BannerAdSite getBannerSite(String siteId) {
        return find(siteId, BannerAdSite.class);
    }

    public InterstitialAdSite getInterstitialSite(String siteId) {
        return find(siteId, InterstitialAdSite.class);
    }

    public RectAdSite getRectSite(String siteId) {
        return find(siteId, RectAdSite.class);
    }

    private <T extends AdSite> T find(String siteId, Class<T> type) {
        AdSite site = sites.get(siteId);
        // isInstance is false for null, so an unknown id gives null rather than an exception.
        return type.isInstance(site) ? type.cast(site) : null;
    }
}
