/*
 * Drives BrowserMainActivity under Robolectric through its tabs, switcher, options popup and voice
 * search. start() optionally stores a search engine, launches with "k_url" set to URL, and keeps
 * the controller for the rotation and recreation tests. tabs() reads the tabs back as the fragment
 * manager's BrowserFragments. finishPage() plays a finished page load into a tab, which is what
 * writes history, the thumbnail file and the switcher row. switcherRow() opens the switcher and
 * returns a row, popupRow() opens the options popup and returns the started intent, and reset()
 * clears static ad state between tests.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserMainActivityTest {

    private static final String URL = "https://example.com/";
    private ActivityController<BrowserMainActivity> controller;
    private BrowserMainActivity activity;

    @After
    public void reset() {
        InterstitialAdManager.setInstance(null);
        InterstitialAdManager.setShowingAd(false);
        OpenApp.setAppOpenDisabled(false);
    }

    private void start(String engine) {
        // The engine name "e" is never checked; only the stored URL affects search and new-tab
        // addresses.
        if (engine != null) new BrowserDatabase(RuntimeEnvironment.getApplication()).addSearchEngine(engine, "e");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserMainActivity.class)
                .putExtra("k_url", URL);
        controller = Robolectric.buildActivity(BrowserMainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<BrowserFragment> tabs() {
        List<BrowserFragment> list = new ArrayList<>();
        // Every fragment the manager holds is taken as a tab, in the order it was added.
        for (Object f : activity.getSupportFragmentManager().getFragments()) list.add((BrowserFragment) f);
        return list;
    }

    /** Finishes the tab's page as the engine would, with the page title the engine reports. */
    private static void finishPage(WebView page, String title, String url) {
        // The title is placed in the shadow's "originalUrl" field before onPageFinished is called
        // directly on the tab's client.
        ReflectionHelpers.setField(shadowOf(page), "originalUrl", title);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    private View switcherRow(int position) {
        // addNewTabPls is the bar view that opens the switcher; the list is then measured at 480
        // by 2000 so view holders exist for findViewHolderForAdapterPosition.
        activity.findViewById(R.id.addNewTabPls).performClick();
        idle();
        RecyclerView rv = activity.findViewById(R.id.rv_tab);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent popupRow(int switcherOrBar, int row) {
        activity.findViewById(switcherOrBar).performClick();
        // The popup is the one the application showed most recently; clicking a row must dismiss
        // it, and the returned intent is null when the row started nothing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(row).performClick();
        assertFalse(popup.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job 9: the k_url page opens in a tab; its finished page is in history, the thumbnail and the switcher. */
    @Test
    public void finishedPageIsInHistoryAndTabSwitcher() {
        start(null);
        WebView page = tabs().get(0).webView;
        // The "k_url" extra is loaded, exactly as given, into the first tab.
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());

        finishPage(page, "Example Domain", URL);

        BrowserDatabase db = new BrowserDatabase(activity);
        assertEquals("Example Domain", db.getHistory().get(0).getTitle());
        assertEquals(URL, db.getHistory().get(0).getUrl());
        db.close();
        // The thumbnail is named after the page title plus ".jpg", in the app's external
        // "tabImages" directory.
        assertTrue(new File(activity.getExternalFilesDir("tabImages"), "Example Domain.jpg").isFile());
        View row = switcherRow(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newTabLayout).getVisibility());
        assertEquals("Example Domain", ((TextView) row.findViewById(R.id.tittlTab)).getText().toString());
    }

    /** New tab (stored engine's home), switching, closing, tab counter and delete-all. */
    @Test
    public void secondTabSwitchCloseAndDeleteAll() {
        // With Bing stored, the new tab opens on Bing's base URL, the engine home page.
        start("https://www.bing.com/");
        // Only opens the switcher here, before its New Tab button is pressed.
        switcherRow(0);
        activity.findViewById(R.id.btnNewTab).performClick();
        List<BrowserFragment> tabs = tabs();
        assertEquals(2, tabs.size());
        assertEquals("https://www.bing.com/", shadowOf(tabs.get(1).webView).getLastLoadedUrl());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tabCounter)).getText().toString());
        // The new tab is selected, so it is shown and the first tab is hidden.
        assertTrue(tabs.get(0).isHidden());
        assertFalse(tabs.get(1).isHidden());

        // Tapping a row's card selects that tab and closes the switcher.
        switcherRow(0).findViewById(R.id.tabCard).performClick();
        assertFalse(tabs.get(0).isHidden());
        assertTrue(tabs.get(1).isHidden());
        assertEquals(View.GONE, activity.findViewById(R.id.newTabLayout).getVisibility());

        // Closing tab 1 while tab 0 is shown leaves shownTab at 0, and the surviving fragment is
        // the same instance.
        switcherRow(1).findViewById(R.id.iVcross).performClick();
        idle();
        assertEquals(1, tabs().size());
        assertSame(tabs.get(0), tabs().get(0));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tabCounter)).getText().toString());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_tab)).getAdapter().getItemCount());

        // Delete-all removes every tab, and the last removal finishes the activity.
        activity.findViewById(R.id.deleteAllTabs).performClick();
        assertTrue(tabs().isEmpty());
        assertTrue(activity.isFinishing());
    }

    /** A configuration change (rotation) keeps both tabs, their pages and the tab counter. */
    @Test
    public void rotationKeepsTabs() {
        start(null);
        activity.findViewById(R.id.addNewTabPls).performClick();
        activity.findViewById(R.id.btnNewTab).performClick();
        List<BrowserFragment> tabs = tabs();
        // Adding the land qualifier and calling configurationChange simulates a rotation; Fragment
        // equality is identity, so the same fragment objects must come back with their pages and
        // the count.
        RuntimeEnvironment.setQualifiers("+land");
        activity = controller.configurationChange().get();
        idle();
        assertEquals(tabs, tabs());
        assertEquals(URL, shadowOf(tabs().get(0).webView).getLastLoadedUrl());
        // The second tab had no stored engine, so it opened on the Google default.
        assertEquals("https://www.google.com/", shadowOf(tabs().get(1).webView).getLastLoadedUrl());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tabCounter)).getText().toString());
    }

    /** A tab the system recreates through the empty constructor keeps its page and still writes history. */
    @Test
    public void recreatedTabKeepsItsPageAndWritesHistory() {
        start(null);
        // After recreate() the tab is rebuilt by the fragment manager, not by openTab; it must
        // still load URL and record history when its page finishes.
        activity = controller.recreate().get();
        idle();
        WebView page = tabs().get(0).webView;
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        finishPage(page, "Example Domain", URL);
        BrowserDatabase db = new BrowserDatabase(activity);
        assertEquals("Example Domain", db.getHistory().get(0).getTitle());
        db.close();
    }

    /** Closing the shown tab shows the one that takes its place; bookmarking saves the shown page. */
    @Test
    public void closingShownTabShowsNeighbourAndBookmarkSavesIt() {
        start(null);
        activity.findViewById(R.id.addNewTabPls).performClick();
        activity.findViewById(R.id.btnNewTab).performClick();
        List<BrowserFragment> tabs = tabs();
        // The new tab at index 1 is shown; closing it makes shownTab equal the new size of 1, so
        // it drops to 0 and the first tab is shown again.
        switcherRow(1).findViewById(R.id.iVcross).performClick();
        idle();
        assertFalse(tabs.get(0).isHidden());

        // The bookmark takes the shown tab's page, which is the "k_url" address.
        activity.findViewById(R.id.btnBookMarkMain).performClick();
        BrowserDatabase db = new BrowserDatabase(activity);
        assertEquals(1, db.getBookmarks().size());
        assertEquals(URL, db.getBookmarks().get(0).getUrl());
        db.close();
        assertEquals("Bookmark saved", ShadowToast.getTextOfLatestToast());
    }

    /** Options popup from the bar and from the switcher: screens with isFromBrowser, new tab, choosers, home. */
    @Test
    public void optionsPopupRows() {
        start(null);
        // The history, incognito and bookmarks rows each start their screen with "isFromBrowser"
        // set to true.
        Intent history = popupRow(R.id.btnOptions, R.id.btnHistory);
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getBooleanExtra("isFromBrowser", false));
        Intent incognito = popupRow(R.id.btnOptions, R.id.btnincognito);
        assertEquals(ActivityInCognatoMood.class.getName(), incognito.getComponent().getClassName());
        assertTrue(incognito.getBooleanExtra("isFromBrowser", false));
        Intent bookmarks = popupRow(R.id.btnOptions, R.id.btnBookmark);
        assertEquals(BookMarksActivity.class.getName(), bookmarks.getComponent().getClassName());
        assertTrue(bookmarks.getBooleanExtra("isFromBrowser", false));

        // The share and privacy rows start choosers; the privacy chooser wraps a VIEW of the
        // privacypoilicylink string.
        Intent share = popupRow(R.id.btnOptions, R.id.btnShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        Intent privacy = popupRow(R.id.btnOptions, R.id.btnPrivacyPolicy);
        assertEquals(activity.getString(R.string.privacypoilicylink),
                privacy.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());

        activity.findViewById(R.id.addNewTabPls).performClick();
        // Both the bar and the switcher hold a view with id btnOptions, so the switcher's copy is
        // looked up inside newTabLayout; its popup's New Tab row adds a second tab without
        // finishing the activity.
        View switcherOptions = activity.findViewById(R.id.newTabLayout).findViewById(R.id.btnOptions);
        switcherOptions.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnNewTab).performClick();
        assertEquals(2, tabs().size());
        assertFalse(activity.isFinishing());
        // Settings finishes the activity, just as Home does.
        popupRow(R.id.btnOptions, R.id.btnSettings);
        assertTrue(activity.isFinishing());
    }

    /** Voice search runs the first result on the stored engine in the shown tab. */
    @Test
    public void voiceSearchLoadsInShownTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start("https://www.yahoo.com/");
        activity.findViewById(R.id.recorder).performClick();
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals("en", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> results = new ArrayList<>();
        // Only the first of the two results is searched, percent-encoded on Yahoo's search form: &
        // becomes %26, the space %20 and # %23.
        results.add("R&B #1");
        results.add("bread fox");
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        assertEquals("https://search.yahoo.com/search?p=R%26B%20%231&fr=yfp-t&ei=UTF-8&fp=1",
                shadowOf(tabs().get(0).webView).getLastLoadedUrl());
    }

    /** Page rules: an empty or missing title is stored as "Page Not Found"; titles with separators still give a thumbnail. */
    @Test
    public void pageTitleRules() {
        start(null);
        WebView page = tabs().get(0).webView;
        // Empty and null titles are each stored, both as "Page Not Found", and the switcher row
        // shows the same text.
        finishPage(page, "", URL);
        finishPage(page, null, URL);
        BrowserDatabase db = new BrowserDatabase(activity);
        assertEquals("Page Not Found", db.getHistory().get(0).getTitle());
        assertEquals("Page Not Found", db.getHistory().get(1).getTitle());
        assertEquals("Page Not Found", ((TextView) switcherRow(0).findViewById(R.id.tittlTab)).getText().toString());

        finishPage(page, "AC/DC - Wikipedia", URL);
        // The slash stays in the name, so File resolves the thumbnail under an "AC" subdirectory
        // of tabImages.
        assertTrue(new File(activity.getExternalFilesDir("tabImages"), "AC/DC - Wikipedia.jpg").isFile());

        // A title that would leave tabImages is stored in history but saves nothing and leaves the tab as it was.
        finishPage(page, "../../escape", URL);
        // Four rows: the two "Page Not Found" entries, the AC/DC title and the escaping title.
        assertEquals(4, db.getHistory().size());
        db.close();
        // escape.jpg is looked for in the parent of the app's external files directory, which is
        // where "../../" from tabImages would land.
        assertFalse(new File(activity.getExternalFilesDir(null).getParentFile(), "escape.jpg").exists());
        assertEquals("AC/DC - Wikipedia", ((TextView) switcherRow(0).findViewById(R.id.tittlTab)).getText().toString());
    }
}
