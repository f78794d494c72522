/*
 * Part of the stand-in for the Google Mobile Ads SDK (not the real SDK; loads
 * answer with blank ads, no network). This helper has no counterpart in the
 * SDK: it holds the test failure and posts answers to the main thread.
 */
package com.google.android.gms.ads.standin;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class StandIn {

    private static volatile LoadAdError loadFailure;

    private StandIn() {
    }

    /** Runs the answer later on the main thread, never inside the caller. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Shows a blank full-screen ad: shown at once, dismissed later. */
    public static void showFullScreen(FullScreenContentCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onAdShowedFullScreenContent();
        post(callback::onAdDismissedFullScreenContent);
    }

    /** The error every load answers with, or null when loads succeed. */
    public static LoadAdError loadFailure() {
        return loadFailure;
    }

    /** Set through MobileAds.failLoadsForTesting. */
    public static void setLoadFailure(LoadAdError error) {
        loadFailure = error;
    }
}
