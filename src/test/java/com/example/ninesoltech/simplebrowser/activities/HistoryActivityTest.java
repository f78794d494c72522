/*
 * Drives the history screen end to end under Robolectric. Two rows are written straight into
 * BrowserDatabase before the activity is built, and the single test then clicks through open,
 * delete and clear, checking the adapter, the stored table and the empty-state view after each
 * step. The row, title and waitFor helpers come from BookMarksActivityTest, so both screens are
 * read with the same row view ids. The @After hook clears the static interstitial state, which
 * would otherwise outlive each test.
 */
package com.example.ninesoltech.simplebrowser.activities;

import static com.example.ninesoltech.simplebrowser.activities.BookMarksActivityTest.row;
import static com.example.ninesoltech.simplebrowser.activities.BookMarksActivityTest.title;
import static com.example.ninesoltech.simplebrowser.activities.BookMarksActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager;
import com.voicebrowser.voicetotext.browser.R;

import app.cache.BrowserDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // InterstitialAdManager holds a static instance and a static showing flag, so an ad from
        // one test could change what the next one sees.
        InterstitialAdManager.setInstance(null);
        InterstitialAdManager.setShowingAd(false);
    }

    @Test
    public void historyListOpenDeleteClearAndEmptyState() throws Exception {
        // The rows go in before the activity exists, so the screen's first load must already hold
        // them; the checks below expect oldest first, First at 0 and Second at 1.
        BrowserDatabase db = new BrowserDatabase(app);
        db.addHistory("First", "https://first.com/");
        db.addHistory("Second", "https://second.com/");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(app, HistoryActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_history);
        // The adapter may not be attached right after setup, so the test polls until it is before
        // reading rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("First", title(list, 0));
        assertEquals("Second", title(list, 1));

        // The row's open target has the id bookmarks from the shared row layout; clicking row 1
        // must start MainActivity with that row's URL in k_url.
        row(list, 1).findViewById(R.id.bookmarks).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://second.com/", started.getStringExtra("k_url"));

        // Deleting row 0 must change both the adapter and the table: the count drops from 2 to 1
        // and Second moves up to position 0.
        row(list, 0).findViewById(R.id.delete_bookMark).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Second", title(list, 0));
        assertEquals("Second", db.getHistory().get(0).getTitle());
        assertEquals(1, db.getHistory().size());

        // The first clear empties the table, shows clNoHistory and hides the list; the second
        // click, with nothing stored, only gives a different toast.
        activity.findViewById(R.id.clearhistory).performClick();
        assertEquals("Clear History", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getHistory().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clNoHistory).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        activity.findViewById(R.id.clearhistory).performClick();
        assertEquals("Nothing to clear!", ShadowToast.getTextOfLatestToast());
        db.close();
    }
}
