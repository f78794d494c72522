/*
 * Stand-in for the Google Mobile Ads SDK class LoadAdError
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
