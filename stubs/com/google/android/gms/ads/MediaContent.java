/*
 * Stand-in for the Google Mobile Ads SDK class MediaContent
 * (not the real SDK; loads answer with blank ads, no network).
 */
package com.google.android.gms.ads;

public interface MediaContent {
}
