/*
 * Exercises MainActivity, the WebView screen, under Robolectric. The tests cover loading the URL
 * from the k_url extra, progress-bar updates from the WebChromeClient, voice search, the options
 * menu, the rating dialog, and state after recreate. Every activity is built through build(),
 * which also drains the main looper so posted work has run before any assertion. The screen turns
 * OpenApp's static isAppOpenDisabled flag on while alive and off when destroyed; the tests read
 * that flag by reflection, and @After resets it along with the ad statics and the stored rating.
 */
package com.example.ninesoltech.simplebrowser.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebView;

import app.ui.dialog.RatingDialog;
import app.ui.dialog.RatingStore;

import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager;
import com.example.ninesoltech.simplebrowser.ads.OpenApp;
import com.voicebrowser.voicetotext.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String URL = "https://example.com/";

    @After
    public void reset() {
        InterstitialAdManager.setInstance(null);
        InterstitialAdManager.setShowingAd(false);
        OpenApp.setAppOpenDisabled(false);
        // RatingStore keeps its stars statically; setting 5.0 here stops a rating chosen in one
        // test from leaking into the next.
        RatingStore.setStars(5.0);
    }

    private static ActivityController<MainActivity> build(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling runs whatever the activity posted during setup before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Intent withUrl() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("k_url", URL);
    }

    private static boolean appOpenDisabled() {
        // Read straight from the static field by reflection, then unboxed from the generic return.
        return ReflectionHelpers.getStaticField(OpenApp.class, "isAppOpenDisabled");
    }

    /** Job 13: loads k_url with progress, searches by voice on google.com.pk, back arrow leaves. */
    @Test
    public void loadsUrlSearchesByVoiceAndLeaves() {
        // The permissions are granted first, so the recorder click leads to the speech intent
        // checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = build(withUrl());
        MainActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(appOpenDisabled());

        // Progress is driven by hand through the shadow's chrome client: at 40 the bar is visible
        // and reads 40, at 100 it is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, activity.getProgressBar().getVisibility());
        assertEquals(40, activity.getProgressBar().getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, activity.getProgressBar().getVisibility());

        activity.findViewById(R.id.recorder).performClick();
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("en", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> results = new ArrayList<>();
        results.add("fish & chips");
        // The recogniser answer is fed back; fish & chips becomes q=fish%20%26%20chips, so a space
        // is sent as %20 and & as %26.
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        assertEquals("https://www.google.com.pk/search?q=fish%20%26%20chips", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.backHistory).performClick();
        assertTrue(activity.isFinishing());
        // Destroying the screen must clear the app-open flag that was on while it lived.
        controller.pause().stop().destroy();
        assertFalse(appOpenDisabled());
    }

    /** No k_url: toast; menu back/forward move through the page history, home opens SpeakActivity; rate icon. */
    @Test
    public void missingUrlMenuAndRating() {
        // An intent without k_url still opens the screen but only shows a toast, leaving the
        // WebView free for the menu steps.
        MainActivity activity = build(new Intent()).get();
        assertEquals("Url Not found ", ShadowToast.getTextOfLatestToast());

        WebView web = activity.findViewById(R.id.webView);
        // After two pushes b is current with a behind it, so back lands on a and forward returns
        // to b.
        shadowOf(web).pushEntryToHistory("https://a.example/");
        shadowOf(web).pushEntryToHistory("https://b.example/");
        shadowOf(activity).clickMenuItem(R.id.item_back);
        assertEquals("https://a.example/", web.getUrl());
        shadowOf(activity).clickMenuItem(R.id.item_forward);
        assertEquals("https://b.example/", web.getUrl());
        shadowOf(activity).clickMenuItem(R.id.item_home);
        assertEquals(SpeakActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.iv_rate).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The page history survives the activity being recreated, and the recreated view is set up again. */
    @Test
    public void pageStateSavedAndRestored() {
        ActivityController<MainActivity> controller = build(withUrl());
        WebView web = controller.get().findViewById(R.id.webView);
        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory("https://b.example/");

        // recreate() goes through saving and restoring instance state. The new WebView is a
        // different object, yet it shows b and can go back, so its history was restored rather
        // than k_url being loaded again.
        controller.recreate();
        WebView restored = controller.get().findViewById(R.id.webView);
        assertNotSame(web, restored);
        assertEquals("https://b.example/", restored.getUrl());
        assertTrue(restored.canGoBack());
        // JavaScript and the chrome client are checked on the restored view, so setup must run
        // again on the recreated WebView and not only on the first creation.
        assertTrue(restored.getSettings().getJavaScriptEnabled());
        assertTrue(appOpenDisabled());
        shadowOf(restored).getWebChromeClient().onProgressChanged(restored, 40);
        assertEquals(40, controller.get().getProgressBar().getProgress());
    }
}
