/*
 * Stand-in for the Google Mobile Ads SDK class FullScreenContentCallback
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
