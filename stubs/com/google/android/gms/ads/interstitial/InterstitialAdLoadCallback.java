/*
 * Stand-in for the Google Mobile Ads SDK class InterstitialAdLoadCallback
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
