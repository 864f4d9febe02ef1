/*
 * Contract for objects that fill an AdSiteProvider using an Android Context and report a key.
 */
package com.prisario.ad.config;

import android.content.Context;

import com.prisario.ad.core.site.AdSiteProvider;

public interface AdSiteLoader {

    void load(Context context, AdSiteProvider provider);

    String getKey();
}
