/*
 * Collects ad site ids for each ad format in maps keyed by a caller-chosen string. The put methods
 * return this same config, so calls can be chained. Subclasses still have to supply the load and
 * getKey methods declared by AdSiteLoader.
 */
package com.prisario.ad.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdSiteConfig implements AdSiteLoader {
    /**
     * Each map holds one site id per key. Putting a key a second time replaces the earlier id,
     * because HashMap.put overwrites.
     */
    protected final Map<String, String> bannerIds = new HashMap<>();
    protected final Map<String, String> interstitialIds = new HashMap<>();
    protected final Map<String, String> rectIds = new HashMap<>();
    protected final Map<String, String> nativeIds = new HashMap<>();
    protected final Map<String, String> videoIds = new HashMap<>();
    protected final List<String> sites = new ArrayList<>();

    public AdSiteConfig putBannerId(String num, String siteId) {
        bannerIds.put(num, siteId);
        return this;
    }

    public AdSiteConfig putInterstitialId(String num, String siteId) {
        interstitialIds.put(num, siteId);
        return this;
    }

    public AdSiteConfig putRectId(String num, String siteId) {
        rectIds.put(num, siteId);
        return this;
    }

    public AdSiteConfig putNativeId(String num, String siteId) {
        nativeIds.put(num, siteId);
        return this;
    }
}
