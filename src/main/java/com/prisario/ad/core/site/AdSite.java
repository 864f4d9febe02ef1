package com.prisario.ad.core.site;

/**
 * One ad placement of the ad network, known by its site id.
 */
public abstract class AdSite implements AdResult {
    /**
     * The key under which AdSiteProvider stores this site.
     */
    private final String siteId;

    protected AdSite(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteId() {
        return siteId;
    }
}
