/*
 * Stand-in for the Google Mobile Ads SDK class AdSize
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** Height, in dp, of every stand-in banner. */
    private static final int BANNER_HEIGHT = 50;

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed here; the SDK adapts it to the device.
        return new AdSize(width, BANNER_HEIGHT);
    }
}
