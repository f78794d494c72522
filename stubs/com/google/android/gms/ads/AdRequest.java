/*
 * Stand-in for the Google Mobile Ads SDK class AdRequest
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
