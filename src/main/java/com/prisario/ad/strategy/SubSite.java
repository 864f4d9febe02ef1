package com.prisario.ad.strategy;

/**
 * A sub-site id with its weight, as added to a traffic strategy.
 */
public class SubSite {
    private final String siteId;
    private final int weight;

    public SubSite(String siteId, int weight) {
        this.siteId = siteId;
        // The weight is kept as given and is not checked or clamped here.
        this.weight = weight;
    }

    public String getSiteId() {
        return siteId;
    }

    public int getWeight() {
        return weight;
    }
}
