/*
 * Covers SpeakActivity, the home screen, under Robolectric: typed and spoken searches, the site
 * shortcuts, the options popup with its engine-choice dialog, the back-button dialogs, and how
 * often an interstitial appears. Each test starts from a fresh activity with the three permissions
 * granted. Helpers type and press Done, answer the recogniser, pick a popup option and read the
 * next started intent after draining the main looper. Most results are checked as the k_url extra
 * of a BrowserMainActivity intent. @After clears the static ad and app-open state, so one test's
 * ad count cannot carry into another.
 */
package com.example.ninesoltech.simplebrowser.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager;
import com.example.ninesoltech.simplebrowser.ads.OpenApp;
import com.example.ninesoltech.simplebrowser.helper.SearchEngineRecord;
import com.google.android.gms.ads.MobileAds;
import com.karumi.dexter.DexterActivity;
import com.voicebrowser.voicetotext.browser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cache.BrowserDatabase;
import app.ui.dialog.RatingDialog;
import app.voice.browser.core.exit.ExitDialog;

@RunWith(RobolectricTestRunner.class)
public class SpeakActivityTest {
    /**
     * The three permissions are asked for together, and the denial test reports one result for
     * each, in this order.
     */
    private static final String[] PERMS = {RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used to pause, stop or destroy the home screen; engineChoiceIsStoredAndUsed rebinds home to
     * a new activity but leaves this pointing at the first one.
     */
    private ActivityController<SpeakActivity> controller;
    private SpeakActivity home;

    @Before
    public void openHome() {
        shadowOf(app).grantPermissions(PERMS);
        controller = Robolectric.buildActivity(SpeakActivity.class).setup();
        home = controller.get();
        idle();
    }

    @After
    public void reset() {
        InterstitialAdManager.setInstance(null);
        InterstitialAdManager.setShowingAd(false);
        OpenApp.setAppOpenDisabled(false);
        // Passing null undoes any failLoadsForTesting setting a test left behind.
        MobileAds.failLoadsForTesting(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String text) {
        EditText field = home.findViewById(R.id.mUrl);
        field.setText(text);
        // Sends IME_ACTION_DONE as the keyboard would; this is the action the screen submits on.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Taps the mic (past the 1 s double-tap guard) and answers as the recogniser would. */
    private Intent speak(String words) {
        // Moving the clock on 2 s clears the 1 s guard even when speak runs several times in one
        // test.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(R.id.recorder).performClick();
        Intent asked = shadowOf(home).getNextStartedActivity();
        Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(words, "other")));
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, answer);
        return asked;
    }

    private void option(int id) {
        home.findViewById(R.id.btnOptions).performClick();
        // The options menu is a PopupWindow, so its buttons are found through the latest popup the
        // shadow application recorded.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private void chooseEngine(int radioId) {
        option(R.id.btnSettings);
        // The latest dialog is the settings dialog just opened through option, so the radio id is
        // looked up there.
        ShadowDialog.getLatestDialog().findViewById(radioId).performClick();
    }

    private Intent started() {
        // Idling first lets any start posted to the main looper be recorded; null means nothing
        // was started.
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private String opened() {
        Intent next = started();
        // Fails unless the next start is BrowserMainActivity, then returns the URL it was given.
        assertEquals(BrowserMainActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("k_url");
    }

    /** With an interstitial ready, tells whether the tap put it on screen. */
    private boolean adShownBy(Runnable tap) {
        // An ad is loaded first so the tap has one ready. isShowingAd is read right after the tap
        // and before idling, and the idle afterwards lets follow-up work run so the next opened()
        // sees the navigation.
        InterstitialAdManager.companion.getInstance().loadAd(home);
        idle();
        tap.run();
        boolean shown = InterstitialAdManager.isShowingAd();
        idle();
        return shown;
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares characters, so styled text still matches; groups are walked depth
        // first and the walk stops at the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Job 2: typed text + Done opens the browser on the Google search, text encoded; empty text only toasts. */
    @Test
    public void homeSearchOpensBrowserWithEngineUrl() {
        // cats & dogs is percent-encoded, a space becoming %20 and & becoming %26.
        type("cats & dogs");
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs", opened());
        assertEquals("", ((EditText) home.findViewById(R.id.mUrl)).getText().toString());

        type("");
        // Empty text must start nothing at all; only the toast appears.
        assertNull(started());
        assertEquals("Please Enter Text to search", ShadowToast.getTextOfLatestToast());
    }

    /** Job 3: the mic asks for English speech; the first result is searched. */
    @Test
    public void voiceSearchSearchesFirstResult() {
        Intent asked = speak("dogs");
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        assertEquals("en", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("https://www.google.com/search?q=dogs", opened());
    }

    /** Job 4: each of the twelve shortcuts opens the browser on its site. */
    @Test
    public void siteShortcutsOpenTheirSites() {
        // The arrays run in step, icon i expecting site i; opened() takes each start off the
        // queue, so every pass reads its own intent.
        int[] icons = {R.id.facebookIcon, R.id.twitterIcon, R.id.instagramIcon, R.id.linkdinIcon,
                R.id.youtubeIcon, R.id.amazonIcon, R.id.snapchatIcon, R.id.WikipediaIcon, R.id.gmailIcon,
                R.id.binanceIcon, R.id.EspanIcon, R.id.EbayIcon};
        String[] sites = {"https://www.facebook.com/", "https://www.twitter.com/",
                "https://www.instagram.com/", "https://www.linkedin.com/", "https://www.youtube.com/",
                "https://www.amazon.com/", "https://www.snapchat.com/", "https://en.wikipedia.org/",
                "https://accounts.google.com/AccountChooser/identifier?service=mail&continue="
                        + "https%3A%2F%2Fmail.google.com%2Fmail%2F&flowName=GlifWebSignIn&flowEntry=AccountChooser",
                "https://www.binance.com/", "https://www.espn.in/", "https://www.ebay.com/"};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            assertEquals(sites[i], opened());
        }
    }

    /** Job 5: Settings -> Bing is stored as the only engine row and used by later searches, also after a restart. */
    @Test
    public void engineChoiceIsStoredAndUsed() {
        // One choice must leave exactly one stored row, holding the engine state and its home URL.
        chooseEngine(R.id.bing);
        // A separate handle on the activity's context reads the stored row and is closed before
        // the UI is driven again.
        BrowserDatabase db = new BrowserDatabase(home);
        List<SearchEngineRecord> rows = db.getSearchEngines();
        db.close();
        assertEquals(1, rows.size());
        assertEquals("bing", rows.get(0).getState());
        assertEquals("https://www.bing.com/", rows.get(0).getUrl());
        type("cats");
        assertEquals("https://www.bing.com/search?q=cats", opened());

        // The first activity is destroyed and a new one built; Bing still comes back, so the
        // choice is read from storage and not from the old instance.
        controller.pause().stop().destroy();
        home = Robolectric.buildActivity(SpeakActivity.class).setup().get();
        type("dogs");
        assertEquals("https://www.bing.com/search?q=dogs", opened());
    }

    /** Job 6: New tab, Incognito, Bookmarks, History, Share and Privacy policy. */
    @Test
    public void homeOptionsOpenTheirScreens() {
        option(R.id.btnNewTab);
        assertEquals("https://www.google.com/", opened());
        option(R.id.btnincognito);
        assertEquals(ActivityInCognatoMood.class.getName(), started().getComponent().getClassName());
        option(R.id.btnBookmark);
        assertEquals(BookMarksActivity.class.getName(), started().getComponent().getClassName());
        option(R.id.btnHistory);
        assertEquals(HistoryActivity.class.getName(), started().getComponent().getClassName());

        option(R.id.btnShare);
        Intent share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                shared.getStringExtra(Intent.EXTRA_TEXT));

        option(R.id.btnPrivacyPolicy);
        Intent policy = started();
        assertEquals(Intent.ACTION_CHOOSER, policy.getAction());
        assertEquals(home.getString(R.string.privacypoilicylink),
                ((Intent) policy.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    /** Job 8: back shows the rating dialog until rated, then the exit dialog, whose button closes the app. */
    @Test
    public void backRatesFirstThenExitDialogClosesApp() {
        // With no isOnPlayed value stored, back shows the rating dialog.
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Storing isOnPlayed as yes in ADsPref is the state under which back switches to the exit
        // dialog.
        home.getSharedPreferences("ADsPref", Activity.MODE_PRIVATE).edit().putString("isOnPlayed", "yes").apply();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        // The exit dialog's button has the id mrateUs; clicking it closes the dialog and finishes
        // the activity.
        exit.findViewById(R.id.mrateUs).performClick();
        assertFalse(exit.isShowing());
        assertTrue(home.isFinishing());
    }

    /** Rule: the yahoo search form; empty text (New tab) gives the engine home; a shortcut's site does not stick. */
    @Test
    public void engineUrlForms() {
        chooseEngine(R.id.tvYahoo); // the label flips its radio button too
        type("T");
        // The Yahoo form searches with p= plus fixed extra parameters instead of q=.
        assertEquals("https://search.yahoo.com/search?p=T&fr=yfp-t&ei=UTF-8&fp=1", opened());
        option(R.id.btnNewTab);
        assertEquals("https://www.yahoo.com/", opened());
        chooseEngine(R.id.bing);
        option(R.id.btnNewTab);
        assertEquals("https://www.bing.com/", opened());
        // A shortcut's site does not stick: after returning home the engine is used again.
        home.findViewById(R.id.facebookIcon).performClick();
        opened();
        // Pausing and then resuming stands in for returning home; after it, a typed search uses
        // the chosen engine again and not the shortcut's site.
        controller.pause().resume();
        type("T");
        assertEquals("https://www.bing.com/search?q=T", opened());
    }

    /** Rule: typed and spoken searches share one cadence, an interstitial before searches 1, 3, 5. */
    @Test
    public void interstitialBeforeOddSearches() {
        // Typed and spoken searches are counted together: type one shows an ad, speak two none,
        // speak three an ad, type four none, type five an ad. The empty submit after that shows
        // none either.
        assertTrue(adShownBy(() -> type("one")));
        assertEquals("https://www.google.com/search?q=one", opened());
        assertFalse(adShownBy(() -> speak("two")));
        assertEquals("https://www.google.com/search?q=two", opened());
        assertTrue(adShownBy(() -> speak("three")));
        assertEquals("https://www.google.com/search?q=three", opened());
        assertFalse(adShownBy(() -> type("four")));
        opened();
        assertTrue(adShownBy(() -> type("five")));
        opened();
        assertFalse(adShownBy(() -> type("")));
    }

    /** Rule: every second shortcut (any site), new tab, bookmark, history and incognito open shows one. */
    @Test
    public void interstitialOnEverySecondHomeOpen() {
        // YouTube is the first open and shows no ad, eBay the second shows one, and eBay again,
        // the third, shows none; opening the same site twice still counts twice.
        assertFalse(adShownBy(() -> home.findViewById(R.id.youtubeIcon).performClick()));
        assertEquals("https://www.youtube.com/", opened());
        assertTrue(adShownBy(() -> home.findViewById(R.id.EbayIcon).performClick()));
        assertEquals("https://www.ebay.com/", opened());
        assertFalse(adShownBy(() -> home.findViewById(R.id.EbayIcon).performClick()));
        assertNotNull(started());
        int[] options = {R.id.btnNewTab, R.id.btnBookmark, R.id.btnHistory, R.id.btnincognito};
        // Each option again gives no ad, then an ad, then no ad, so earlier opens of the shortcuts
        // or of other options do not shift its count.
        for (int id : options) {
            assertFalse(adShownBy(() -> option(id)));
            assertNotNull(started());
            assertTrue(adShownBy(() -> option(id)));
            assertNotNull(started());
            assertFalse(adShownBy(() -> option(id)));
            assertNotNull(started());
        }
    }

    /** Error paths: a cancelled or empty recognition starts no search. */
    @Test
    public void voiceWithoutUsableResultDoesNotSearch() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(R.id.recorder).performClick();
        // A cancelled result with no data intent must neither start a search nor fail.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(started());
        // An empty first result gives a toast instead of a search.
        speak("");
        assertNull(started());
        assertEquals("Enter Text first ", ShadowToast.getTextOfLatestToast());
    }

    /** Error path: with the permissions refused, the mic shows the "Storage Permission" dialog. */
    @Test
    public void refusedPermissionsShowStorageDialog() {
        // Permissions are refused only after setup, so it is the mic tap that meets them, and the
        // request goes through Dexter's own activity.
        shadowOf(app).denyPermissions(PERMS);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(R.id.recorder).performClick();
        Intent dexter = shadowOf(home).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // Dexter's activity is built from the captured intent so its permission callback can be
        // called directly.
        DexterActivity asking = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        idle();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED};
        // All three permissions are reported denied, in the order of PERMS.
        asking.onRequestPermissionsResult(42, PERMS, denied);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is checked by its visible text, found by walking the decor view tree rather
        // than by a view id.
        assertTrue(shows(dialog.getWindow().getDecorView(), "Storage Permission"));
    }
}
