/*
 * Tests the bookmarks screen, which loads its list off the main thread, so waitFor polls until the
 * views settle before anything is asserted. The public static helpers also lay out a RecyclerView
 * so its rows can be read and clicked. The single test walks through the empty state, the native
 * ad, opening a bookmark in MainActivity, deleting one through a confirm dialog and clearing all,
 * checking the database after each step.
 */
package com.example.ninesoltech.simplebrowser.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.voicebrowser.voicetotext.browser.R;

import app.cache.BrowserDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BookMarksActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        InterstitialAdManager.setInstance(null);
        InterstitialAdManager.setShowingAd(false);
    }

    /** Polls the main looper while the list loads on Dispatchers.Default. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep followed by an idle of the main looper, about 5
        // seconds in all, before the final assertion fails the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static View row(RecyclerView list, int position) {
        // View holders exist only after measure and layout, so the list is given an exact 1080 by
        // 1920 size first; a position with no bound holder gives null and a NullPointerException
        // on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private BookMarksActivity open() {
        return Robolectric.buildActivity(BookMarksActivity.class,
                new Intent(app, BookMarksActivity.class)).setup().get();
    }

    @Test
    public void bookmarksNewestFirstOpenDeleteClearAndEmptyState() throws Exception {
        BookMarksActivity empty = open();
        ViewGroup adFrame = empty.findViewById(R.id.large_nativeAdFrame);
        // The native ad arrives asynchronously into large_nativeAdFrame, even on the empty screen.
        waitFor(() -> adFrame.getChildCount() > 0);
        assertTrue(adFrame.getChildAt(0) instanceof NativeAdView);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.clNoBookmarks).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerview_bookmarks).getVisibility());
        empty.findViewById(R.id.btnClearAll).performClick();
        assertEquals("Nothing to clear!", ShadowToast.getTextOfLatestToast());

        BrowserDatabase db = new BrowserDatabase(app);
        db.addBookmark("Old", "https://old.com/");
        db.addBookmark("New", "https://new.com/");
        db.close();
        // A fresh activity is opened so the two new rows are read on load; the newer row is listed
        // first.
        BookMarksActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerview_bookmarks);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("New", title(list, 0));
        assertEquals("Old", title(list, 1));

        // Tapping a row opens MainActivity with the bookmark's URL in "k_url".
        row(list, 0).findViewById(R.id.bookmarks).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://new.com/", started.getStringExtra("k_url"));

        // Delete asks for confirmation; confirming closes the dialog and removes the row from both
        // the adapter and the database, leaving "Old".
        row(list, 0).findViewById(R.id.delete_bookMark).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.DeleteItem).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Old", title(list, 0));
        assertEquals(1, db.getBookmarks().size());
        assertEquals("https://old.com/", db.getBookmarks().get(0).getUrl());

        // With rows present, Clear All shows a different toast than on the empty screen, empties
        // the table and brings back the empty-state view.
        activity.findViewById(R.id.btnClearAll).performClick();
        assertEquals("Clear Bookmarks", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clNoBookmarks).getVisibility());
        assertTrue(db.getBookmarks().isEmpty());
        db.close();
    }
}
