package com.prisario.ads;

/**
 * Settings of the ads code, kept for the life of the process.
 */
public class AdPreferences {
    private static final AdPreferences instance = new AdPreferences();
    /**
     * Volatile, so a change made on one thread is seen by readers on others. The default is
     * enabled.
     */
    private volatile boolean rateDialogEnabled = true;

    public static AdPreferences getInstance() {
        return instance;
    }

    public boolean isRateDialogEnabled() {
        return rateDialogEnabled;
    }

    public void setRateDialogEnabled(boolean enabled) {
        this.rateDialogEnabled = enabled;
    }
}
