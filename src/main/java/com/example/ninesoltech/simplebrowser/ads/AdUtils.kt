/*
 * Provides Context extensions for showing ads: a connectivity check, and a banner loader that
 * relies on it. loadBannerAd attaches an AdView to the banner layout and shows a shimmer, then
 * requests an ad only if the check passes. Its listener swaps the shimmer for the ad layout on
 * success, or hides both on failure. The AdView size comes from AdSizeHelper for this context.
 */
@file:JvmName("AdUtils")

package com.example.ninesoltech.simplebrowser.ads

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.voicebrowser.voicetotext.browser.R

/**
 * Above Android Q (API 30 and up) it reads the active network's capabilities and counts cellular,
 * Wi-Fi or Ethernet transport as online. On Q and below it uses NetworkInfo.isConnected. With no
 * active network, or no capabilities or info, it returns false.
 */
fun Context.isNetworkAvailable(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    when {
        Build.VERSION.SDK_INT > Build.VERSION_CODES.Q -> {
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            capabilities?.let { return it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(
                NetworkCapabilities.TRANSPORT_ETHERNET
            ) }
        }
        else -> {
            manager.activeNetworkInfo?.let { return it.isConnected }
        }
    }
    return false
}

fun Context.loadBannerAd(
    shimmer: ShimmerFrameLayout,
    bannerLayout: FrameLayout,
    adLayout: FrameLayout,
) {
    shimmer.isVisible = true
    shimmer.startShimmer()
    val adSizeHelper = AdSizeHelper(this)
    val adView = AdView(this)
    adView.adUnitId = getString(R.string.admob_banner_id)
    // The view is attached before the network check, so it stays in bannerLayout even when
    // offline.
    bannerLayout.addView(adView)

    val requestConfiguration = RequestConfiguration.Builder().build()

    val netState = applicationContext.isNetworkAvailable()
    // adLayout stays gone until onAdLoaded; when offline it is never shown.
    adLayout.isGone = true
    if (netState) {
        shimmer.isVisible = true
        MobileAds.setRequestConfiguration(requestConfiguration)
        adView.adSize = adSizeHelper.getAdSize()
        adView.loadAd(AdRequest.Builder().build())

        adView.adListener = object : AdListener() {

            override fun onAdLoaded() {
                super.onAdLoaded()
                shimmer.stopShimmer()
                shimmer.isGone = true
                adLayout.isVisible = true

            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                adLayout.isGone = true
                shimmer.isGone = true

            }
        }
    } else {

        // Offline the shimmer is hidden at once and no request is made.
        shimmer.isGone = true
    }
}
