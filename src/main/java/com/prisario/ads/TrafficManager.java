package com.prisario.ads;

import android.app.Activity;

import com.prisario.ad.strategy.TrafficStrategy;

/**
 * Stand-in for the ad network's traffic manager: no ad network is built in, so ads are never
 * enabled and none is shown; callers run their callback themselves.
 */
public class TrafficManager {

    public static AdController getAdController(TrafficStrategy strategy) {
        return new AdController();
    }

    public static class AdController {

        public AdConfig getConfig() {
            return new AdConfig();
        }

        /**
         * Returns whether an ad was shown (and will run the callback); never here.
         */
        public boolean showAd(Activity activity, Runnable callback, boolean exit) {
            // Always false, so the callback is never run here.
            return false;
        }
    }

    public static class AdConfig {

        public boolean isEnabled() {
            // Always false: ads are reported off for every strategy.
            return false;
        }
    }
}
