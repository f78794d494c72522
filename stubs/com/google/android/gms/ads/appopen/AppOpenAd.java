/*
 * Stand-in for the Google Mobile Ads SDK class AppOpenAd
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.standin.StandIn;

public class AppOpenAd {

    private FullScreenContentCallback fullScreenContentCallback;

    private AppOpenAd() {
    }

    /** Answers later on the main thread with a blank ad or the test failure. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
            AppOpenAdLoadCallback callback) {
        final LoadAdError failure = StandIn.loadFailure();
        // The ad unit id is ignored here; the SDK requests an ad for it.
        StandIn.post(() -> {
            if (failure != null) {
                callback.onAdFailedToLoad(failure);
            } else {
                callback.onAdLoaded(new AppOpenAd());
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

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
