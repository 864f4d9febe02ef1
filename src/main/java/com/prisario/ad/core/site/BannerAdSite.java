/*
 * Ad site whose getType returns 2, the banner type.
 */
package com.prisario.ad.core.site;

public class BannerAdSite extends AdSite {

    public BannerAdSite(String siteId) {
        super(siteId);
    }

    @Override
    public int getType() {
        return 2;
    }
}
