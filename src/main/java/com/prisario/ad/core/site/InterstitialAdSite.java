/*
 * Ad site whose getType returns 3, the interstitial type.
 */
package com.prisario.ad.core.site;

public class InterstitialAdSite extends AdSite {

    public InterstitialAdSite(String siteId) {
        super(siteId);
    }

    @Override
    public int getType() {
        return 3;
    }
}
