/*
 * Checks the incognito search screen under Robolectric: typed searches, the interstitial shown
 * before the first search, voice search, and the rule that incognito pages write no history.
 * Helpers start the activity, type into editSearch and fire the keyboard search action, and pull
 * the WebView out of the BrowserFragment in frameLayout. reset() clears the static ad manager and
 * the app-open flag so one test's ad state cannot reach the next.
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
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import app.cache.BrowserDatabase;
import app.ui.browser.BrowserFragment;

import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager;
import com.example.ninesoltech.simplebrowser.ads.OpenApp;
import com.voicebrowser.voicetotext.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActivityInCognatoMoodTest {

    @After
    public void reset() {
        InterstitialAdManager.setInstance(null);
        InterstitialAdManager.setShowingAd(false);
        OpenApp.setAppOpenDisabled(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads one interstitial into the shared manager, as the app does ahead of its searches. */
    private static void loadInterstitial() {
        // The ad is loaded into the static shared instance, which the activity's first search then
        // shows.
        InterstitialAdManager.companion.getInstance().loadAd(RuntimeEnvironment.getApplication());
        idle();
    }

    private static ActivityInCognatoMood start(Intent intent) {
        ActivityInCognatoMood activity = Robolectric.buildActivity(ActivityInCognatoMood.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void search(ActivityInCognatoMood activity, String text) {
        EditText field = activity.findViewById(R.id.editSearch);
        field.setText(text);
        // onEditorAction with IME_ACTION_SEARCH runs the field's editor action listener just as
        // the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static WebView page(ActivityInCognatoMood activity) {
        BrowserFragment fragment =
                (BrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        return fragment.webView;
    }

    /** Job 10: a typed search, behind the interstitial, opens an incognito tab on the engine URL; no history. */
    @Test
    public void typedSearchOpensIncognitoPageWithoutHistory() {
        loadInterstitial();
        ActivityInCognatoMood activity = start(new Intent());

        search(activity, "cats & dogs");
        // While the ad is up, no tab exists yet; the page opens only after the looper runs the
        // ad's close.
        assertTrue(InterstitialAdManager.isShowingAd());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
        idle();

        assertFalse(InterstitialAdManager.isShowingAd());
        WebView page = page(activity);
        // The query is percent-encoded: spaces become %20 and & becomes %26.
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.editSearch).getVisibility());
        // Finishing the page through its client would write history in a normal tab; here the
        // history table must stay empty.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.google.com/search?q=cats%20%26%20dogs");
        BrowserDatabase db = new BrowserDatabase(activity);
        assertTrue(db.getHistory().isEmpty());
        db.close();
    }

    /** Empty field is refused; only the first search waits for the ad; voice uses the stored engine. */
    @Test
    public void emptyRefusedLaterSearchesSkipAdVoiceUsesEngine() {
        // Stores Yahoo as the engine and grants the permissions, so the mic button goes straight
        // to the recognizer.
        new BrowserDatabase(RuntimeEnvironment.getApplication()).addSearchEngine("https://www.yahoo.com/", "yahoo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityInCognatoMood activity = start(new Intent());

        search(activity, "");
        // An empty query only sets an error on the field and opens no tab.
        assertEquals("Search Something", ((EditText) activity.findViewById(R.id.editSearch)).getError().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout));

        activity.findViewById(R.id.mic).performClick();
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("en", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> results = new ArrayList<>();
        results.add("red fox");
        // Feeds back a recognizer result as if speech had returned "red fox"; it is searched with
        // Yahoo's query form.
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        idle();
        assertEquals("https://search.yahoo.com/search?p=red%20fox&fr=yfp-t&ei=UTF-8&fp=1",
                shadowOf(page(activity)).getLastLoadedUrl());

        // A second loaded ad is not shown, because only the first search waits for the
        // interstitial; "dogs" loads after an idle with no ad up.
        loadInterstitial();
        search(activity, "dogs");
        assertFalse(InterstitialAdManager.isShowingAd());
        idle();
        assertEquals("https://search.yahoo.com/search?p=dogs&fr=yfp-t&ei=UTF-8&fp=1",
                shadowOf(page(activity)).getLastLoadedUrl());
    }
}
