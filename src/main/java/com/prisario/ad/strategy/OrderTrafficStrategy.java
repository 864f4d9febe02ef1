/*
 * Builds ad groups for the banner, interstitial and rect formats from the configured main site id
 * and sub-sites, looked up through the AdSiteProvider. Each factory resolves the main site first,
 * then each sub-site in insertion order. It keeps only the sub-sites that are found and whose
 * getType matches the format code, each wrapped with its weight. A missing site is logged and does
 * not stop the build. Video and native yield null, so select returns null for types 5 and 4.
 */
package com.prisario.ad.strategy;

import com.prisario.ad.core.site.AdResult;
import com.prisario.ad.core.site.AdSiteProvider;
import com.prisario.ad.core.site.BannerAdGroup;
import com.prisario.ad.core.site.BannerAdSite;
import com.prisario.ad.core.site.InterstitialAdGroup;
import com.prisario.ad.core.site.InterstitialAdSite;
import com.prisario.ad.core.site.RectAdGroup;
import com.prisario.ad.core.site.RectAdSite;
import com.prisario.ad.core.traffic.WeightedAdSite;
import com.prisario.ads.Log2;

import java.util.ArrayList;
import java.util.List;

public class OrderTrafficStrategy extends BaseTrafficStrategy {

    @Override
    protected AdResult createBanner(AdSiteProvider adSiteProvider) {
        BannerAdSite mainSite = adSiteProvider.getBannerSite(siteId);
        // A missing main site is only logged; the group is still constructed with null as its main
        // site.
        if (mainSite == null) {
            Log2.log("OrderTrafficStrategy", "cannot find banner main ad site:" + siteId);
        }
        // Sized for the case where every sub-site resolves; skipped ones leave the list shorter,
        // possibly empty.
        List<WeightedAdSite> list = new ArrayList<>(subSites.size());
        for (SubSite subSite : subSites) {
            BannerAdSite site = adSiteProvider.getBannerSite(subSite.getSiteId());
            // A site returned under this id with another format's type code (rect 1, interstitial
            // 3) is skipped exactly like a missing one.
            if (site == null || site.getType() != 2) {
                Log2.log("OrderTrafficStrategy", "cannot find banner ad site:" + subSite.getSiteId());
            } else {
                list.add(new WeightedAdSite(site, subSite.getWeight()));
            }
        }
        // The third argument false is the only value that differs from RandomTrafficStrategy,
        // which passes true for the same groups.
        return new BannerAdGroup(mainSite, list, false);
    }

    @Override
    protected AdResult createInterstitial(AdSiteProvider adSiteProvider) {
        InterstitialAdSite mainSite = adSiteProvider.getInterstitialSite(siteId);
        if (mainSite == null) {
            Log2.log("OrderTrafficStrategy", "cannot find interstitial main ad site:" + siteId);
        }
        List<WeightedAdSite> list = new ArrayList<>(subSites.size());
        for (SubSite subSite : subSites) {
            InterstitialAdSite site = adSiteProvider.getInterstitialSite(subSite.getSiteId());
            // Only interstitial sites with type 3 are kept. For example, sub-sites A weight 70 and
            // B weight 30 where B is missing give a list holding only A with 70.
            if (site == null || site.getType() != 3) {
                Log2.log("OrderTrafficStrategy", "cannot find interstitial ad site:" + subSite.getSiteId());
            } else {
                list.add(new WeightedAdSite(site, subSite.getWeight()));
            }
        }
        return new InterstitialAdGroup(mainSite, list, false);
    }

    @Override
    protected AdResult createRect(AdSiteProvider adSiteProvider) {
        // Same resolve-then-filter flow as the banner case, using the rect lookup and type code 1.
        RectAdSite mainSite = adSiteProvider.getRectSite(siteId);
        if (mainSite == null) {
            Log2.log("OrderTrafficStrategy", "cannot find rect main ad site:" + siteId);
        }
        List<WeightedAdSite> list = new ArrayList<>(subSites.size());
        for (SubSite subSite : subSites) {
            RectAdSite site = adSiteProvider.getRectSite(subSite.getSiteId());
            if (site == null || site.getType() != 1) {
                Log2.log("OrderTrafficStrategy", "cannot find rect ad site:" + subSite.getSiteId());
            } else {
                list.add(new WeightedAdSite(site, subSite.getWeight()));
            }
        }
        return new RectAdGroup(mainSite, list, false);
    }

    /**
     * Returning null means select caches nothing for type 5 and calls this again on every request.
     */
    @Override
    protected AdResult createVideo(AdSiteProvider adSiteProvider) {
        return null;
    }

    /**
     * Type 4 behaves like video: no group is built and select returns null.
     */
    @Override
    protected AdResult createNative(AdSiteProvider adSiteProvider) {
        return null;
    }
}
