package com.prisario.ad.core.site;

import com.prisario.ad.core.traffic.WeightedAdSite;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A main site and weighted sub-sites of one ad type. The sites are tried main site first, then the
 * sub-sites in their order, or, for a random group, in an order drawn by weight.
 */
public abstract class AdGroup implements AdResult {
    private static final Random RANDOM = new Random();
    private final AdSite mainSite;
    private final List<WeightedAdSite> subSites;
    private final boolean random;

    protected AdGroup(AdSite mainSite, List<WeightedAdSite> subSites, boolean random) {
        this.mainSite = mainSite;
        // Null sub-sites become an empty list, so getSites then returns at most the main site.
        this.subSites = subSites == null ? new ArrayList<WeightedAdSite>() : subSites;
        this.random = random;
    }

    public List<AdSite> getSites() {
        List<AdSite> sites = new ArrayList<>(subSites.size() + 1);
        if (mainSite != null) {
            sites.add(mainSite);
        }
        // Works on a copy, so the group's own list keeps its order across calls.
        List<WeightedAdSite> pool = new ArrayList<>(subSites);
        while (!pool.isEmpty()) {
            int index = 0;
            if (random) {
                // Weighted draw without replacement: each pick is removed, so each site appears
                // once. Negative weights count as 0.
                int total = 0;
                for (WeightedAdSite site : pool) {
                    total += Math.max(0, site.getWeight());
                }
                // When all remaining weights are 0, the first remaining site is taken, so
                // zero-weight sites come last in list order.
                if (total > 0) {
                    int r = RANDOM.nextInt(total);
                    // For example, with weights 3 and 1, r = 3 skips the first site and picks the
                    // second.
                    while (r >= Math.max(0, pool.get(index).getWeight())) {
                        r -= Math.max(0, pool.get(index).getWeight());
                        index++;
                    }
                }
            }
            sites.add(pool.remove(index).getSite());
        }
        return sites;
    }
}
