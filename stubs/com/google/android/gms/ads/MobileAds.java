/*
 * Stand-in for the Google Mobile Ads SDK class MobileAds
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.standin.StandIn;

public final class MobileAds {

    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // Nothing to start: there is no network.
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * Stand-in only: while set, every load (interstitial, app open, banner,
     * native) answers with this error instead of an ad; null restores success.
     */
    public static void failLoadsForTesting(@Nullable LoadAdError error) {
        StandIn.setLoadFailure(error);
    }
}
