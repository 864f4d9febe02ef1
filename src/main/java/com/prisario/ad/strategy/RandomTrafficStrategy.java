/*
 * Builds the same banner, interstitial and rect groups as OrderTrafficStrategy, resolving the main
 * site and sub-sites through the AdSiteProvider. The only difference is that it passes true, not
 * false, as the group's third constructor argument. Sub-sites that are missing or carry the wrong
 * type code are logged and dropped, and a missing main site is logged but still passed on as null.
 * Native and video return null, so select yields null for types 4 and 5 and retries on each call.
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

public class RandomTrafficStrategy extends BaseTrafficStrategy {

    @Override
    protected AdResult createInterstitial(AdSiteProvider adSiteProvider) {
        InterstitialAdSite mainSite = adSiteProvider.getInterstitialSite(siteId);
        // Not fatal: the group below is still created, with a null main site.
        if (mainSite == null) {
            Log2.log("RandomTrafficStrategy", "cannot find interstitial main ad site:" + siteId);
        }
        // The weights are copied unchanged from each SubSite into WeightedAdSite; no normalisation
        // happens here.
        List<WeightedAdSite> list = new ArrayList<>(subSites.size());
        for (SubSite subSite : subSites) {
            InterstitialAdSite site = adSiteProvider.getInterstitialSite(subSite.getSiteId());
            // Type 3 is the interstitial code, so a site of another format registered under this
            // id is dropped.
            if (site == null || site.getType() != 3) {
                Log2.log("RandomTrafficStrategy", "cannot find interstitial ad site:" + subSite.getSiteId());
            } else {
                list.add(new WeightedAdSite(site, subSite.getWeight()));
            }
        }
        // true is passed where the ordered strategy passes false; otherwise the group is built
        // identically.
        return new InterstitialAdGroup(mainSite, list, true);
    }

    @Override
    protected AdResult createRect(AdSiteProvider adSiteProvider) {
        RectAdSite mainSite = adSiteProvider.getRectSite(siteId);
        if (mainSite == null) {
            Log2.log("RandomTrafficStrategy", "cannot find rect main ad site:" + siteId);
        }
        List<WeightedAdSite> list = new ArrayList<>(subSites.size());
        for (SubSite subSite : subSites) {
            RectAdSite site = adSiteProvider.getRectSite(subSite.getSiteId());
            // Rect sites must report type 1 to be kept.
            if (site == null || site.getType() != 1) {
                Log2.log("RandomTrafficStrategy", "cannot find rect ad site:" + subSite.getSiteId());
            } else {
                list.add(new WeightedAdSite(site, subSite.getWeight()));
            }
        }
        return new RectAdGroup(mainSite, list, true);
    }

    @Override
    protected AdResult createNative(AdSiteProvider adSiteProvider) {
        // Native ads are not built; select returns null for type 4 and keeps no cache for it.
        return null;
    }

    @Override
    protected AdResult createBanner(AdSiteProvider adSiteProvider) {
        BannerAdSite mainSite = adSiteProvider.getBannerSite(siteId);
        if (mainSite == null) {
            Log2.log("RandomTrafficStrategy", "cannot find banner main ad site:" + siteId);
        }
        List<WeightedAdSite> list = new ArrayList<>(subSites.size());
        for (SubSite subSite : subSites) {
            BannerAdSite site = adSiteProvider.getBannerSite(subSite.getSiteId());
            // Banner sub-sites must report type 2. Skipped entries are only logged, so an empty
            // sub-site list is a normal outcome.
            if (site == null || site.getType() != 2) {
                Log2.log("RandomTrafficStrategy", "cannot find banner ad site:" + subSite.getSiteId());
            } else {
                list.add(new WeightedAdSite(site, subSite.getWeight()));
            }
        }
        // The main site can be null here if it was not found above.
        return new BannerAdGroup(mainSite, list, true);
    }

    @Override
    protected AdResult createVideo(AdSiteProvider adSiteProvider) {
        // Video yields null, so each select for type 5 reaches this method again.
        return null;
    }
}
