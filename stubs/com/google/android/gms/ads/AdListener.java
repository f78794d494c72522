/*
 * Stand-in for the Google Mobile Ads SDK class AdListener
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
