/*
 * Tests the interstitial manager through its public calls and through the history list. The first
 * history tap opens the URL directly, the second shows the ad and opens the URL only after
 * dismissal, failed loads are retried a bounded number of times, and a single ad is cached, then
 * shown once and replaced. Ad answers and dismissals are posted tasks, so the test drives them by
 * idling or stepping the main looper. It also checks whether anything is pending to tell if a load
 * was requested.
 */
package com.example.ninesoltech.simplebrowser.ads;

import static android.os.Looper.getMainLooper;
import static com.example.ninesoltech.simplebrowser.activities.BookMarksActivityTest.row;
import static com.example.ninesoltech.simplebrowser.activities.BookMarksActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ninesoltech.simplebrowser.activities.HistoryActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.voicebrowser.voicetotext.browser.R;

import app.cache.BrowserDatabase;
import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    private final ShadowLooper looper = shadowOf(getMainLooper());
    /**
     * Counts showAd's close callbacks; JUnit builds a new test instance for each test method, so
     * each test starts at zero.
     */
    private final int[] closed = {0};

    @After
    public void reset() {
        InterstitialAdManager.setInstance(null);
        InterstitialAdManager.setShowingAd(false);
        MobileAds.failLoadsForTesting(null);
    }

    /**
     * Returns Unit.INSTANCE so that this::close fits the Kotlin function type that showAd takes.
     */
    private Unit close() {
        closed[0]++;
        return Unit.INSTANCE;
    }

    @Test
    public void secondHistoryTapShowsInterstitialThenOpensTheUrl() throws Exception {
        // Seeds one history row before the activity opens, so row 0 exists in the list.
        new BrowserDatabase(RuntimeEnvironment.getApplication()).addHistory("Site", "https://site.com/");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();
        InterstitialAdManager.companion.getInstance().loadAd(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerview_history);
        waitFor(() -> list.getAdapter() != null);
        // Delivers the ad requested above, so one ad is cached before the taps.
        looper.idle();
        View item = row(list, 0).findViewById(R.id.bookmarks);

        // With no ad shown yet, this tap starts the browser activity at once, carrying the URL in
        // k_url.
        item.performClick();
        assertEquals("https://site.com/", shadowOf(activity).getNextStartedActivity().getStringExtra("k_url"));
        item.performClick();
        assertTrue(InterstitialAdManager.isShowingAd());
        // While the ad is up, nothing is started; the URL waits for dismissal.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Runs the posted dismissal, which clears the showing flag and then starts the activity.
        looper.idle();
        assertFalse(InterstitialAdManager.isShowingAd());
        assertEquals("https://site.com/", shadowOf(activity).getNextStartedActivity().getStringExtra("k_url"));
    }

    @Test
    public void failedLoadsRetryAtMostThreeTimesAndTheActionStillContinues() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        looper.idle();
        InterstitialAdManager manager = InterstitialAdManager.companion.getInstance();
        MobileAds.failLoadsForTesting(new LoadAdError(3, "No fill", "com.google.android.gms.ads"));
        manager.loadAd(activity);
        int loads = 0;
        // Runs the posted loads one at a time; the cap of 20 turns endless retrying into a failed
        // assert instead of a hang.
        while (!looper.isIdle() && loads < 20) {
            looper.runOneTask();
            loads++;
        }
        // 4 tasks means the first load plus three retries, since each failed answer posts one more
        // load.
        assertEquals(4, loads);
        // With no ad cached, close is still called right away and no ad is marked as showing.
        manager.showAd(activity, this::close);
        assertEquals(1, closed[0]);
        assertFalse(InterstitialAdManager.isShowingAd());
    }

    @Test
    public void oneAdIsCachedShownOnceAndReplaced() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        InterstitialAdManager manager = InterstitialAdManager.companion.getInstance();
        AdUtilsTest.setOnline(false);
        manager.loadAd(activity);
        // While offline, loadAd posts nothing, so no request is made.
        assertTrue(looper.isIdle());
        AdUtilsTest.setOnline(true);
        manager.loadAd(activity);
        looper.idle();
        manager.loadAd(activity);
        // With an ad already cached, a further loadAd requests nothing.
        assertTrue(looper.isIdle());

        manager.showAd(activity, this::close);
        assertTrue(InterstitialAdManager.isShowingAd());
        // Close waits for dismissal, which is still pending on the looper.
        assertEquals(0, closed[0]);
        looper.idle();
        assertEquals(1, closed[0]);
        assertFalse(InterstitialAdManager.isShowingAd());
        manager.loadAd(activity);
        // Nothing is posted here, so an ad is cached again; the replacement was requested and
        // delivered during the idle above.
        assertTrue(looper.isIdle());
    }
}
