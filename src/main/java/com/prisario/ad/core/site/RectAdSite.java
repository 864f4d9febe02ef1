/*
 * Ad site whose getType returns 1, the rect type.
 */
package com.prisario.ad.core.site;

public class RectAdSite extends AdSite {

    public RectAdSite(String siteId) {
        super(siteId);
    }

    @Override
    public int getType() {
        return 1;
    }
}
