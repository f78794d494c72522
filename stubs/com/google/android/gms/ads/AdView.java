/*
 * Stand-in for the Google Mobile Ads SDK class AdView
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.standin.StandIn;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /** Answers later on the main thread, to the listener set at that time. */
    public void loadAd(AdRequest request) {
        // No ad content is ever drawn; only the listener callbacks are imitated.
        final LoadAdError failure = StandIn.loadFailure();
        StandIn.post(() -> {
            AdListener listener = adListener;
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdFailedToLoad(failure);
            } else {
                listener.onAdLoaded();
            }
        });
    }
}
