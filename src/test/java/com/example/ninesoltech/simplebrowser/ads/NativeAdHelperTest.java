/*
 * Tests the native ad helper with the ad library replaced by blank answers. An empty history
 * screen shows a native ad whose blank assets are hidden. Loads answering after the activity is
 * destroyed neither bind a view nor call back. A failed load stops and hides the shimmer and the
 * frame. Both entry points are covered: loadNativeAd, which inflates a given layout into a frame,
 * and loadNativeAdIntoFrame.
 */
package com.example.ninesoltech.simplebrowser.ads;

import static android.os.Looper.getMainLooper;
import static com.example.ninesoltech.simplebrowser.activities.BookMarksActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.ninesoltech.simplebrowser.activities.HistoryActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.voicebrowser.voicetotext.browser.R;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NativeAdHelperTest {

    @After
    public void reset() {
        MobileAds.failLoadsForTesting(null);
    }

    @Test
    public void emptyHistoryShowsTheNativeAdWithItsMissingAssetsHidden() throws Exception {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();
        ViewGroup frame = activity.findViewById(R.id.large_nativeAdFrame);
        // Waits until the helper has added the native ad view to the frame.
        waitFor(() -> frame.getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clNoHistory).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.homeAdShimmer).getVisibility());
        NativeAdView ad = (NativeAdView) frame.getChildAt(0);
        for (View asset : new View[] {ad.getHeadlineView(), ad.getBodyView(), ad.getCallToActionView(),
                ad.getIconView(), ad.getStarRatingView()}) {
            // The blank ad has no headline, body, call to action, icon or rating, so each asset
            // view ends up GONE.
            assertEquals(View.GONE, asset.getVisibility());
        }
    }

    @Test
    public void adArrivingAfterTheActivityIsDestroyedIsNeitherBoundNorHandedBack() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        FrameLayout large = new FrameLayout(activity);
        FrameLayout small = new FrameLayout(activity);
        // Counts calls of the loaded-ad callback made by either load.
        int[] handed = {0};
        NativeAdHelper.loadNativeAd(new ShimmerFrameLayout(activity), activity,
                ad -> { handed[0]++; return Unit.INSTANCE; }, large, R.string.main_ntive_id,
                R.layout.layout_nativead_medium);
        NativeAdHelper.loadNativeAdIntoFrame(new ShimmerFrameLayout(activity), activity,
                ad -> { handed[0]++; return Unit.INSTANCE; }, small, R.string.main_ntive_id);
        // The activity is destroyed before the looper runs, so both posted loads answer after
        // destruction.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, handed[0]);
        assertEquals(0, large.getChildCount());
        assertEquals(0, small.getChildCount());
    }

    @Test
    public void failedLoadStopsAndHidesTheShimmerAndTheFrame() {
        // Set before loading, because a load reads the failure when it is requested, not when it
        // answers.
        MobileAds.failLoadsForTesting(new LoadAdError(3, "No fill", "com.google.android.gms.ads"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShimmerFrameLayout largeShimmer = new ShimmerFrameLayout(activity);
        ShimmerFrameLayout smallShimmer = new ShimmerFrameLayout(activity);
        FrameLayout large = new FrameLayout(activity);
        FrameLayout small = new FrameLayout(activity);
        // A null callback is passed, so the failure path must not depend on it.
        NativeAdHelper.loadNativeAd(largeShimmer, activity, null, large, R.string.main_ntive_id,
                R.layout.layout_nativead_medium);
        NativeAdHelper.loadNativeAdIntoFrame(smallShimmer, activity, null, small, R.string.main_ntive_id);
        // Delivers onAdFailedToLoad to both loads.
        shadowOf(getMainLooper()).idle();
        for (ShimmerFrameLayout shimmer : new ShimmerFrameLayout[] {largeShimmer, smallShimmer}) {
            assertFalse(shimmer.isShimmerStarted());
            assertEquals(View.GONE, shimmer.getVisibility());
        }
        assertEquals(View.GONE, large.getVisibility());
        assertEquals(View.GONE, small.getVisibility());
    }
}
