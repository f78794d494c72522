/*
 * Stand-in for the Google Mobile Ads SDK class RequestConfiguration
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads;

public final class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {

        public Builder() {
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
