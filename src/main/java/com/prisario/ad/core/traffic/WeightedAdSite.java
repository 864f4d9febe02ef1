package com.prisario.ad.core.traffic;

import com.prisario.ad.core.site.AdSite;

/**
 * A sub-site of an ad group with its share of the traffic.
 */
public class WeightedAdSite {
    private final AdSite site;
    private final int weight;

    public WeightedAdSite(AdSite site, int weight) {
        this.site = site;
        // Stored as given. AdGroup treats a negative weight as zero when drawing.
        this.weight = weight;
    }

    public AdSite getSite() {
        return site;
    }

    public int getWeight() {
        return weight;
    }
}
