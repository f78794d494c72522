/*
 * Checks the splash screen in real time: StartActivity keeps Start invisible and the progress bar
 * visible until about six seconds have passed. A tap then opens SpeakActivity while an
 * interstitial is marked as showing, and Start works again once the activity comes back. The main
 * looper is idled by hand so that posted ad loads and timers run.
 */
package com.example.ninesoltech.simplebrowser.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager;
import com.example.ninesoltech.simplebrowser.ads.OpenApp;
import com.google.android.gms.ads.MobileAds;
import com.voicebrowser.voicetotext.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Clears the static ad state the test leaves behind (manager instance, showing flag, app-open
     * switch and forced load failure) so the next test starts from defaults.
     */
    @After
    public void reset() {
        InterstitialAdManager.setInstance(null);
        InterstitialAdManager.setShowingAd(false);
        OpenApp.setAppOpenDisabled(false);
        MobileAds.failLoadsForTesting(null);
    }

    /** Job 1: Start appears only after the 6 s splash; tapping it opens home behind the interstitial; it works again on return. */
    @Test
    public void startButtonAppearsAfterSixSecondsAndOpensHome() throws Exception {
        // Taken before setup so the measured delay also covers activity creation.
        long began = System.currentTimeMillis();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idle(); // the interstitial requested in onCreate loads
        View start = splash.findViewById(R.id.splashStartButton);
        View progress = splash.findViewById(R.id.progressBar);
        assertEquals(View.INVISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Polls at most 500 times with 20 ms sleeps, about 10 s in all, idling the looper each
        // round so delayed main-thread work can run; it stops as soon as Start is visible.
        for (int i = 0; i < 500 && start.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        // Requires at least 5900 ms, which is 100 ms under the 6 s splash.
        assertTrue("shown too early", System.currentTimeMillis() - began >= 5900);
        assertEquals(View.GONE, progress.getVisibility());

        start.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SpeakActivity.class.getName(), next.getComponent().getClassName());
        // The interstitial loaded at the first idle is the one shown by this tap.
        assertTrue(InterstitialAdManager.isShowingAd());
        // The tap leaves Start disabled, and the lifecycle round trip below has to enable it
        // again.
        assertTrue(!start.isEnabled());
        // Coming back to the splash screen, Start works again.
        controller.pause().stop().restart().start().resume();
        assertTrue(start.isEnabled());
    }
}
