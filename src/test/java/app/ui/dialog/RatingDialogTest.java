/*
 * Drives the rating dialog from the home screen (SpeakActivity). rate() opens the dialog through
 * the rate icon, sets a star count and presses the submit button. Each test then checks which
 * intent started, what was stored under "isOnPlayed" in "ADsPref", and whether the dialog closed.
 * Static ad state and the stored star value are reset after each test so one test cannot leak into
 * the next.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.ninesoltech.simplebrowser.activities.SpeakActivity;
import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager;
import com.example.ninesoltech.simplebrowser.ads.OpenApp;
import com.google.android.gms.ads.MobileAds;
import com.voicebrowser.voicetotext.browser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    private SpeakActivity home;
    private SharedPreferences prefs;

    @Before
    public void openHome() {
        // setup() takes the activity to resumed, and idling the main looper runs the work it
        // posted before the test reads its views.
        home = Robolectric.buildActivity(SpeakActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        prefs = home.getSharedPreferences("ADsPref", SpeakActivity.MODE_PRIVATE);
    }

    @After
    public void reset() {
        InterstitialAdManager.setInstance(null);
        InterstitialAdManager.setShowingAd(false);
        OpenApp.setAppOpenDisabled(false);
        MobileAds.failLoadsForTesting(null);
        RatingStore.setStars(5.0);
    }

    /** Taps the rate icon (past the 1 s double-tap guard), sets the stars and submits. */
    private RatingDialog rate(float stars) {
        // Robolectric's clock moves only when told to, so this advance keeps every call to rate()
        // past the guard, including the second call in ratingThresholds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(R.id.iv_rate).performClick();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratebar)).setRating(stars);
        dialog.findViewById(R.id.btnPlayStore).performClick();
        return dialog;
    }

    /** Job 7: more than 4 stars, "Continue" opens the store page and remembers isOnPlayed. */
    @Test
    public void moreThanFourStarsOpenStoreAndRememberRating() {
        RatingDialog dialog = rate(4.5f);
        assertEquals("Continue", ((TextView) dialog.findViewById(R.id.playStore)).getText().toString());
        // 4.5 stars is above the threshold, so the next started activity is a VIEW of the store
        // page for this package.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                store.getDataString());
        assertEquals("yes", prefs.getString("isOnPlayed", ""));
        assertFalse(dialog.isShowing());
    }

    /** Rule: 4 or fewer stars "Feedback" mail chooser, under half a star a toast. */
    @Test
    public void ratingThresholds() {
        RatingDialog dialog = rate(4f);
        assertEquals("Feedback", ((TextView) dialog.findViewById(R.id.playStore)).getText().toString());
        // At exactly 4 stars the mail chooser wraps an ACTION_SEND, and nothing is written under
        // "isOnPlayed", which reads back as the given default.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("", prefs.getString("isOnPlayed", ""));
        assertFalse(dialog.isShowing());

        // The dialog from the 4-star case has closed, so rate() opens a fresh one; at 0 stars only
        // a toast appears, nothing starts and the dialog stays open.
        dialog = rate(0f);
        assertEquals("Select at least one star.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(dialog.isShowing());
    }
}
