/*
 * Stand-in for the Google Mobile Ads SDK class InterstitialAd
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.standin.StandIn;

public class InterstitialAd {

    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {
    }

    /** Answers later on the main thread with a blank ad or the test failure. */
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        final LoadAdError failure = StandIn.loadFailure();
        // The ad unit id is ignored here; the SDK requests an ad for it.
        StandIn.post(() -> {
            if (failure != null) {
                callback.onAdFailedToLoad(failure);
            } else {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Calls onAdShowedFullScreenContent() now, onAdDismissedFullScreenContent() later. */
    public void show(Activity activity) {
        StandIn.showFullScreen(fullScreenContentCallback);
    }
}
