/*
 * Runs a splash screen that starts loading an interstitial ad, loads a large native ad into the
 * screen, and shows a start button only after a timed delay. onCreate inflates the binding first,
 * because the ad loader, the click listener and the timer all reach their views through it. A tap
 * on start disables the button, opens SpeakActivity and then asks the interstitial manager to show
 * its ad. onDestroy cancels the timer and destroys whatever native ad the loader callback stored.
 */
package com.example.ninesoltech.simplebrowser.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.binding.SplashScreenBinding
import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager
import com.example.ninesoltech.simplebrowser.ads.NativeAdHelper
import com.google.android.gms.ads.nativead.NativeAd
import com.voicebrowser.voicetotext.browser.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
class StartActivity : AppCompatActivity() {

    /**
     * Nullable, so every helper reaches views through safe calls; it is set once in onCreate.
     */
    private var binding: SplashScreenBinding? = null
    /**
     * Set only by the loader callback, which fires only while the activity is alive; null means
     * onDestroy has nothing to release.
     */
    private var nativeAd: NativeAd? = null
    private var splashTimer: Job? = null



    public override fun onCreate(savedInstanceState: Bundle?) {
        // Starts the interstitial load before the layout exists; the start tap later calls showAd
        // on the same singleton instance.
        InterstitialAdManager.companion.getInstance().loadAd(this)
        super.onCreate(savedInstanceState)
        binding = SplashScreenBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        loadNativeAd()
        setStartClickListener()
        applySplashTimer()

    }

    // Keeps the start button hidden behind the progress bar for a fixed delay
    private fun applySplashTimer() {
        binding?.apply {
            progressBar.isVisible = true
            splashStartButton.isInvisible = true

            // For 6000 ms (six seconds) the start button stays invisible but keeps its layout
            // space. Then the progress bar is removed and the button appears. onDestroy cancels it.
            splashTimer = CoroutineScope(Dispatchers.Default).launch {
                delay(6000)

                withContext(Dispatchers.Main) {
                    progressBar.isGone = true
                    splashStartButton.isVisible = true
                }
            }
        }
    }

    private fun loadNativeAd() {

        // Passes the shimmer placeholder (addView) and the large frame; the lambda keeps the ad so
        // onDestroy can destroy it.
        NativeAdHelper.loadNativeAd(binding?.addView, this ,{nativeAd=it},binding?.largeNativeAdFrame, R.string.main_ntive_id)

    }


    override fun onDestroy() {
        splashTimer?.cancel()
        nativeAd?.destroy()
        super.onDestroy()
    }

    // onStartClicked disabled the button; coming back to this screen enables it again.
    override fun onRestart() {
        super.onRestart()
        binding?.splashStartButton?.isEnabled = true
    }

    private fun setStartClickListener() {
        binding?.splashStartButton?.setOnClickListener { onStartClicked(it) }
    }

    @Suppress("DEPRECATION")
    private fun onStartClicked(view: View) {

        // Disabling the button stops a second tap from launching SpeakActivity twice before this
        // screen stops.
        view.isEnabled = false

        val mainIntent = Intent(applicationContext, SpeakActivity::class.java)
        startActivity(mainIntent)

        // Runs after the SpeakActivity launch has been requested, on the same singleton that began
        // loading in onCreate.
        InterstitialAdManager.companion.getInstance().showAd(this@StartActivity, null)


    }

}
