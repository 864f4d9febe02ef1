/*
 * Checks how a traffic strategy turns one main site id and weighted sub-site ids into an AdGroup,
 * using a provider that holds three banner sites and one rect site. The order strategy keeps the
 * main site first, then the known sub-sites in the order they were added, and returns the same
 * group again for the same type. The random strategy is expected to put the weight-7 site ahead of
 * the weight-0 one.
 */
package com.prisario.ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prisario.ad.core.site.AdGroup;
import com.prisario.ad.core.site.AdSite;
import com.prisario.ad.core.site.AdSiteProvider;
import com.prisario.ad.core.site.BannerAdSite;
import com.prisario.ad.core.site.RectAdSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrafficStrategyTest {
    private final BannerAdSite main = new BannerAdSite("main");
    private final BannerAdSite light = new BannerAdSite("light");
    private final BannerAdSite heavy = new BannerAdSite("heavy");
    /**
     * "rect" is a RectAdSite, not a BannerAdSite, so it can show that sub-sites of another class
     * are left out of a banner group.
     */
    private final AdSiteProvider provider = new AdSiteProvider().addSite(main).addSite(light).addSite(heavy)
            .addSite(new RectAdSite("rect"));

    @Test
    public void orderStrategyKeepsMainThenKnownSubSitesOfTheType() {
        BaseTrafficStrategy strategy = new OrderTrafficStrategy().setSiteId("main")
                .addSubSite("light", 1).addSubSite("missing", 5).addSubSite("rect", 5).addSubSite("heavy", 2);
        AdGroup banner = (AdGroup) strategy.select(2, provider);
        assertEquals(2, banner.getType());
        assertEquals(Arrays.<AdSite>asList(main, light, heavy), banner.getSites());
        // A second select for the same type hands back the very same group instance, not a rebuilt
        // one.
        assertSame(banner, strategy.select(2, provider));

        AdGroup interstitial = (AdGroup) strategy.select(3, provider);
        assertEquals(3, interstitial.getType());
        // Type 3 still yields a group, but an empty one, since none of the sites match it.
        assertTrue(interstitial.getSites().isEmpty());
        // Type 4 yields no group at all.
        assertNull(strategy.select(4, provider));
    }

    @Test
    public void randomStrategyDrawsSubSitesByWeight() {
        BaseTrafficStrategy strategy = new RandomTrafficStrategy().setSiteId("main")
                .addSubSite("light", 0).addSubSite("heavy", 7);
        AdGroup banner = (AdGroup) strategy.select(2, provider);
        for (int i = 0; i < 20; i++) {
            // The light site has weight 0 and is expected after heavy (weight 7). Every round
            // reads the group drawn once above.
            assertEquals(Arrays.<AdSite>asList(main, heavy, light), banner.getSites());
        }
    }
}
