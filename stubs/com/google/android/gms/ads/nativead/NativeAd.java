/*
 * Stand-in for the Google Mobile Ads SDK class NativeAd
 * (not the real SDK; loads answer with blank ads, no network).
 * A blank ad: every asset is null.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {

    public NativeAd() {
    }

    /**
     * No-op here; the SDK frees the ad's resources.
     */
    public void destroy() {
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getHeadline() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd ad);
    }
}
