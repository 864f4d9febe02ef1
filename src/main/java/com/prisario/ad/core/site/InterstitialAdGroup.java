/*
 * Ad group whose main site must be an interstitial site; getType returns 3, the same value as
 * InterstitialAdSite.
 */
package com.prisario.ad.core.site;

import com.prisario.ad.core.traffic.WeightedAdSite;

import java.util.List;

public class InterstitialAdGroup extends AdGroup {

    public InterstitialAdGroup(InterstitialAdSite mainSite, List<WeightedAdSite> subSites, boolean random) {
        super(mainSite, subSites, random);
    }

    @Override
    public int getType() {
        return 3;
    }
}
