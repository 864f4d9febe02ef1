/*
 * Single-method contract mapping a numeric ad type and a site provider to an AdResult.
 */
package com.prisario.ad.strategy;

import com.prisario.ad.core.site.AdResult;
import com.prisario.ad.core.site.AdSiteProvider;

public interface TrafficStrategy {

    AdResult select(int adType, AdSiteProvider adSiteProvider);
}
