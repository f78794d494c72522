/*
 * Shows an app open ad when the whole app comes back to the foreground, and keeps one such ad
 * fetched. Activity lifecycle callbacks only track the current activity. The process lifecycle's
 * ON_START event triggers showAdIfAvailable, except when the current activity is StartActivity. No
 * ad is shown while one of its own ads or an interstitial from InterstitialAdManager is on screen,
 * or while the static disable flag is set. A dismissed ad is discarded and fetchAd loads the next
 * one; failed loads retry up to three times.
 */
package com.example.ninesoltech.simplebrowser.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.example.ninesoltech.simplebrowser.activities.StartActivity;
import com.example.ninesoltech.simplebrowser.helper.AppController;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.voicebrowser.voicetotext.browser.R;

public final class OpenApp implements Application.ActivityLifecycleCallbacks,LifecycleEventObserver {

    /**
     * Static, and set through Companion. It blocks showing for all instances, but fetchAd still
     * loads ads while it is set.
     */
    private static boolean isAppOpenDisabled = false;
    public static final Companion companion = new Companion();
    private AppOpenAd appOpenAd;
    /**
     * Set on start and on resume. It is cleared on destroy only if it is the activity being
     * destroyed, so a newer activity is never dropped.
     */
    private Activity currentActivity;
    /**
     * Both fields hold the same application passed to the constructor. fetchAd uses one as the
     * load context and the other for the network check and the ad unit id.
     */
    private AppController controller;
    private final String tag = "TESTING AppOpen";
    private final AppController appController;
    /**
     * Set true just before show, not only in the callback. A second foreground event that arrives
     * before onAdShowedFullScreenContent therefore cannot show the ad twice.
     */
    private boolean isShowingAd;


    /**
     * Counts failed loads that triggered a retry. Nothing in this class resets it.
     */
    private int retryCount;
    private FullScreenContentCallback fullScreenCallback;

    public OpenApp(AppController globalClass) {
        appController = globalClass;
       controller =  globalClass;
       // Application-wide callbacks, so currentActivity follows every activity in the app.
       globalClass.registerActivityLifecycleCallbacks(this);
       // Registers as an observer of the process-wide lifecycle, so onStateChanged receives app-level start
       // events rather than one per activity.
       ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }



    private final AdRequest buildAdRequest() {

        return new AdRequest.Builder().build();
    }

    private final boolean isAdLoaded() {
        return appOpenAd != null;
    }

    /**
     * All four guards must pass. The ad and activity are then read into locals before show is
     * called.
     */
    private final void showAdIfAvailable() {


        if (!isShowingAd && isAdLoaded() && !InterstitialAdManager.companion.isShowingAd() && !isAppOpenDisabled) {
            Log.d(tag, "Will show ad.");
            fullScreenCallback = new FullScreenContentCallback() {
                public void onAdDismissedFullScreenContent() {
                    // A shown ad is discarded and a fresh one is fetched right away, so the next
                    // foreground has one ready.
                    appOpenAd = null;
                    isShowingAd = false;
                    fetchAd();
                }

                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // appOpenAd is kept here, so the same ad can be tried again on the next
                    // foreground.
                    isShowingAd = false;

                }

                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };

            Activity activity = currentActivity;

            if (activity != null) {
                AppOpenAd ad = appOpenAd;
                if (ad != null) {
                    isShowingAd = true;
                    ad.setFullScreenContentCallback(fullScreenCallback);
                    ad.show(activity);
                }
            }
        }
    }

    /**
     * Only ON_START is handled. Because the owner is the process, this fires when the app as a
     * whole returns to the foreground, not on each screen change.
     */
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {

                // No ad is shown while the current activity is null, or while it is StartActivity.
                if(currentActivity != null
                 && !(currentActivity instanceof StartActivity))
                {
                    showAdIfAvailable();
                }

        }
    }


    public final void fetchAd() {
        Log.d(tag, "fetchAd " + this.isAdLoaded());
        // Skips loading when an ad is already held or there is no network. With no network, no
        // retry is scheduled either.
        if (!this.isAdLoaded() && AdUtils.isNetworkAvailable(appController)) {
            AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    appOpenAd = null;
                    Log.d(tag, "error");
                    // Retry loading up to three times.
                    if (retryCount < 3) {
                        // The count is raised before retrying, so from 0 a run of failures makes
                        // four attempts in all.
                        retryCount++;
                        fetchAd();
                    }

                }

                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    Log.d(tag, "loaded");

                }
            };


            AdRequest request = buildAdRequest();

            if (controller != null) {
                // Loads with the application as context, so the request holds no activity.
                AppOpenAd.load(controller, appController.getString(R.string.app_open_id), request, 1, loadCallback);
            }
        }

    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    // A destroyed activity is let go, so this application-wide object does not keep it alive.
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) currentActivity = null;
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {

        currentActivity = activity;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityStarted(Activity activity) {

        currentActivity = activity;

    }

    public void onActivityStopped(Activity activity) {
    }

    public static final void setAppOpenDisabled(boolean disabled){
        isAppOpenDisabled = disabled;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void setAppOpenDisabled(boolean disabled){
           OpenApp.setAppOpenDisabled(disabled);
        }

    }
}
