/*
 * Keeps one interstitial ad loaded and shows it on request, running the caller's callback whenever
 * the ad is dismissed, fails to show, or was never loaded. loadAd requests an ad only when none is
 * held and the network is up, and a failed load retries through the same method using retryCount.
 * The static isShowingAd flag, written through Companion, lets OpenApp avoid showing an app open
 * ad over an interstitial. Dismissal clears the ad and starts the next load, so showing and
 * loading alternate. Companion.getInstance lazily creates the shared instance with double-checked
 * locking.
 */
package com.example.ninesoltech.simplebrowser.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.voicebrowser.voicetotext.browser.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class InterstitialAdManager {
    public static final Companion companion = new Companion();
    /**
     * Volatile, so the double-checked creation in Companion.getInstance hands other threads a
     * fully built manager.
     */
    private static volatile InterstitialAdManager instance = null;
    /**
     * Static, so it is shared across instances and readable by OpenApp without a reference to this
     * manager.
     */
    private static boolean isShowingAd = false;
    /**
     * Null while no ad is ready. It is cleared as soon as an ad starts showing, so one loaded ad
     * is shown at most once.
     */
    private InterstitialAd interstitialAd;

    public static final InterstitialAdManager getInstance() {
        return instance;
    }

    public static final boolean isShowingAd() {
        return isShowingAd;
    }


    public static final void setInstance(InterstitialAdManager manager) {
        instance = manager;

    }

    /**
     * Counts failed loads that triggered a retry. No method in this class lowers it.
     */
    private int retryCount;

    public static void setShowingAd(boolean showingAd) {
        isShowingAd = showingAd;
    }

    private final boolean isAdLoaded() {
        return interstitialAd != null;
    }


                   /**
                    * Does nothing while an ad is held, so repeated calls never stack requests. The
                    * ad unit id comes from string resources.
                    */
                   public final void loadAd(Context context) {
                if (!isAdLoaded()) {



                    if(AdUtils.isNetworkAvailable(context)){
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(context, context.getString(R.string.interstitial_id), adRequest, new InterstitialAdLoadCallback() {
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                                Log.d("TESTING interstitial", "Failed to load!");
                                // Retry loading up to three times.
                                if (getRetryCount() < 3) {
                                    // The count is raised before the retry starts. Starting from
                                    // 0, a run of failures gives the first attempt plus three
                                    // retries, and then loading stops.
                                    setRetryCount(getRetryCount() + 1);
                                    loadAd(context);
                                }

                            }

                            public void onAdLoaded(InterstitialAd ad) {
                                Log.d("TESTING interstitial", "Loaded!");
                                // Storing the ad makes isAdLoaded true, which lets showAd display
                                // it and makes further loadAd calls no-ops.
                                interstitialAd = ad;
                            }
                        });

                    }
                }else{
                    Log.d("TESTING interstitial", "Already loaded!");
                }

    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void setRetryCount(int count) {
        retryCount = count;
    }

    /**
     * Shows the held ad if there is one. Otherwise it runs onAdClosed at once, so callers can put
     * their follow-up step in onAdClosed whether or not an ad appears. onAdClosed may be null.
     */
    public final void showAd(Activity activity, Function0<Unit> onAdClosed) {

        FullScreenContentCallback callBack =  new FullScreenContentCallback() {
            public void onAdDismissedFullScreenContent() {
                InterstitialAdManager.companion.setShowingAd(false);
                // Clears the flag and the ad before running the caller's callback, so that
                // callback already sees no interstitial on screen.
                interstitialAd = null;
                super.onAdDismissedFullScreenContent();

                if (onAdClosed != null) {
                    onAdClosed.invoke();
                }

                // Starts loading the next ad, with the activity as context, so a later showAd call
                // has one ready.
                loadAd(activity);
            }

            // The ad is not cleared here. If an ad fails to show, the next showAd call can try the
            // same ad again.
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                InterstitialAdManager.companion.setShowingAd(false);
                super.onAdFailedToShowFullScreenContent(adError);

                if (onAdClosed != null) {
                    onAdClosed.invoke();
                }

            }

            public void onAdShowedFullScreenContent() {

                // Dropping the reference when the ad appears stops a second showAd from reusing an
                // ad that is already on screen.
                interstitialAd = null;
                InterstitialAdManager.companion.setShowingAd(true);

                super.onAdShowedFullScreenContent();
            }
        };

         // The callback is attached before show so every full-screen event reaches it.
         if(interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(callBack);
          interstitialAd.show(activity);
         }else{

            if (onAdClosed != null) {
                onAdClosed.invoke();
            }

        }


    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Checks once without a lock and again inside it. Two threads that both see null still
         * create only one manager.
         */
        public final InterstitialAdManager getInstance() {

              InterstitialAdManager manager = InterstitialAdManager.getInstance();


               if (manager == null) {
                    synchronized(this) {
                                manager = InterstitialAdManager.getInstance();
                                  if (manager == null) {
                                InterstitialAdManager newInstance = new InterstitialAdManager();
                                   InterstitialAdManager.setInstance(newInstance);
                                    manager = newInstance;
                         }
                    }
              }
            return manager;
        }

        public final boolean isShowingAd() {
            return InterstitialAdManager.isShowingAd();
        }

        public final void setShowingAd(boolean showingAd) {
            InterstitialAdManager.setShowingAd(showingAd);
        }
    }
}
