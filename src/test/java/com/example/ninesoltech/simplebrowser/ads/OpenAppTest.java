/*
 * Tests the app-open ad manager held by AppController, which reacts to the process reaching
 * ON_START. An ad shows when the app returns over an ordinary activity. It does not show with no
 * activity, over StartActivity, while app-open is disabled, while an interstitial is showing, or
 * when no ad is loaded. A show is detected by the dismissal task it leaves pending on the main
 * looper.
 */
package com.example.ninesoltech.simplebrowser.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.example.ninesoltech.simplebrowser.activities.SpeakActivity;
import com.example.ninesoltech.simplebrowser.activities.StartActivity;
import com.example.ninesoltech.simplebrowser.helper.AppController;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {

    private final ShadowLooper looper = shadowOf(getMainLooper());
    /**
     * The cast holds because the test application is AppController.
     */
    private final AppController app = (AppController) RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        OpenApp.setAppOpenDisabled(false);
        InterstitialAdManager.setInstance(null);
        InterstitialAdManager.setShowingAd(false);
        MobileAds.failLoadsForTesting(null);
    }

    /**
     * Hands OpenApp the process ON_START as ProcessLifecycleOwner would; an ad went on screen
     * when its dismissal is left pending on the main looper.
     */
    private boolean foregroundShowsAd() {
        // Drains earlier work first, so any task pending afterwards comes from this ON_START.
        looper.idle();
        // Sends the event directly, with ProcessLifecycleOwner as the source.
        app.openAppManager.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START);
        boolean shown = !looper.isIdle();
        // Runs the dismissal so the next call starts with an empty looper.
        looper.idle();
        return shown;
    }

    @Test
    public void appOpenAdShowsWhenTheAppReturnsToTheForeground() {
        ActivityController<SpeakActivity> speak = Robolectric.buildActivity(SpeakActivity.class,
                new Intent(app, SpeakActivity.class)).setup();
        looper.idle();
        speak.pause().stop();
        speak.restart().resume();
        assertTrue(foregroundShowsAd());
        // A second true means a fresh ad was loaded and delivered during the first call's final
        // idle.
        assertTrue(foregroundShowsAd());
    }

    @Test
    public void noAppOpenAdWithoutActivityOverStartActivityWhileDisabledOrInterstitialOrNoAd() {
        // The ad fetched here is delivered but not shown, because no activity exists yet.
        app.openAppManager.fetchAd();
        assertFalse(foregroundShowsAd());
        // With StartActivity on top, the cached ad stays unshown.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertFalse(foregroundShowsAd());

        Robolectric.buildActivity(Activity.class).setup();
        OpenApp.setAppOpenDisabled(true);
        assertFalse(foregroundShowsAd());
        OpenApp.setAppOpenDisabled(false);
        InterstitialAdManager.setShowingAd(true);
        assertFalse(foregroundShowsAd());
        InterstitialAdManager.setShowingAd(false);
        // Failure applies only to new loads; the ad cached since fetchAd still shows once, and the
        // refetch after its dismissal fails, so the next call has no ad.
        MobileAds.failLoadsForTesting(new LoadAdError(3, "No fill", "com.google.android.gms.ads"));
        assertTrue(foregroundShowsAd());
        assertFalse(foregroundShowsAd());
    }
}
