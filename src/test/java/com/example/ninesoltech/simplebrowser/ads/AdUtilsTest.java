/*
 * Checks the banner in ActivityInCognatoMood. When online, an AdView becomes the first child of
 * the adView container, the ads container is visible and the shimmer is gone. When offline, the
 * container and the shimmer are both gone. setOnline is shared with InterstitialAdManagerTest to
 * switch the network state the ad code reads.
 */
package com.example.ninesoltech.simplebrowser.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;

import com.example.ninesoltech.simplebrowser.activities.ActivityInCognatoMood;
import com.google.android.gms.ads.AdView;
import com.voicebrowser.voicetotext.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    /** Gives the active network a Wi-Fi transport, or none (what isNetworkAvailable reads on SDK 35). */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // When online is false, caps keeps no transport at all, so the active network reads as
        // offline.
        if (online) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Replaces the capabilities of whatever network is active right now, so later capability
        // checks in the same test see this value.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private ActivityInCognatoMood openIncognito() {
        ActivityInCognatoMood activity = Robolectric.buildActivity(ActivityInCognatoMood.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityInCognatoMood.class)).setup().get();
        // Runs the posted banner load so its listener has already shown or hidden the views before
        // the asserts.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void bannerShownAfterLoadOnlineAndShimmerHiddenOffline() {
        // No setOnline call comes first, so this check runs on the network state Robolectric
        // starts with.
        ActivityInCognatoMood online = openIncognito();
        assertTrue(((ViewGroup) online.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, online.findViewById(R.id.AdsContainer).getVisibility());
        assertEquals(View.GONE, online.findViewById(R.id.bannerShimmer).getVisibility());

        // Takes effect only for activities opened after this line; the first activity has already
        // settled.
        setOnline(false);
        ActivityInCognatoMood offline = openIncognito();
        assertEquals(View.GONE, offline.findViewById(R.id.AdsContainer).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.bannerShimmer).getVisibility());
    }
}
