package com.prisario.ad.core.site;

/**
 * What a traffic strategy selects for an ad type: 1 rect, 2 banner, 3 interstitial, 4 native,
 * 5 video.
 */
public interface AdResult {

    /**
     * Returns one of the codes 1 to 5 listed above.
     */
    int getType();
}
