/*
 * Stand-in for the Google Mobile Ads SDK class AdLoader
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.standin.StandIn;

public final class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    /**
     * Answers later on the main thread: a blank NativeAd, then onAdLoaded();
     * or onAdFailedToLoad() while a test failure is set.
     */
    public void loadAd(AdRequest request) {
        final LoadAdError failure = StandIn.loadFailure();
        StandIn.post(() -> {
            if (failure != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(failure);
                }
                return;
            }
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdLoaded(new NativeAd());
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public static class Builder {

        /**
         * The context, ad unit id and native ad options are stored but never read, so they do not
         * change what loadAd answers; in the Google SDK they shape the actual request.
         */
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private NativeAdOptions nativeAdOptions;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
