/*
 * Loads AdMob native ads and renders them into a frame, showing a shimmer placeholder until the
 * load finishes. Both public entry points show the shimmer and the frame, then call
 * requestNativeAd, which builds an AdLoader with muted video and a ShimmerAdListener. When an ad
 * arrives it is destroyed if the activity is gone; otherwise it goes to the caller's callback and
 * is inflated into a large or a small layout. bindAdViews wires each asset view, hides any whose
 * asset or view is missing, and then registers the ad on the view.
 */
package com.example.ninesoltech.simplebrowser.ads

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.voicebrowser.voicetotext.browser.R

object NativeAdHelper {

    /**
     * A null shimmer means no request is made at all, although the frame has already been made
     * visible. adLayout defaults to the standard large layout.
     */
    @JvmStatic
    fun loadNativeAd(
        shimmer: ShimmerFrameLayout?,
        activity: Activity,
        callback: ((NativeAd) -> Unit)? = null,
        layout: FrameLayout? = null,
        adUnitIdRes: Int,
        @LayoutRes adLayout: Int = R.layout.layout_native_ad
    ) {
        shimmer?.isVisible = true
        layout?.isVisible = true

        shimmer?.startShimmer()

        shimmer?.let {
            requestNativeAd(activity, adUnitIdRes, it, layout) {
                // An ad can arrive after the activity has finished; it is destroyed here because
                // no caller has received it.
                if (activity.isDestroyed) {
                    it.destroy()
                    return@requestNativeAd
                }

                // The callback runs before inflation, so the caller holds the ad and can destroy
                // it later.
                callback?.invoke(it)
                inflateLargeAd(activity, it, layout, adLayout)
            }
        }
    }
    /**
     * Follows the same flow as loadNativeAd, but the frame is required and the small layout is
     * always used.
     */
    @JvmStatic
    fun loadNativeAdIntoFrame(
        shimmer: ShimmerFrameLayout?,
        activity: Activity,
        callback: ((NativeAd) -> Unit)?,
        nativeAdFrame: FrameLayout,
        adUnitIdRes: Int
    ) {
        shimmer?.isVisible = true
        nativeAdFrame.isVisible = true

        shimmer?.startShimmer()

        shimmer?.let {
            requestNativeAd(activity, adUnitIdRes, it, nativeAdFrame) {
                if (activity.isDestroyed) {
                    it.destroy()
                    return@requestNativeAd
                }

                callback?.invoke(it)
                inflateSmallAd(activity, it, nativeAdFrame)
            }
        }
    }
    private fun requestNativeAd(
        context: Activity,
        adUnitIdRes: Int,
        shimmerLayout: ShimmerFrameLayout,
        adFrame: FrameLayout?,
        callback: (NativeAd) -> Unit
    ) {
        // adUnitIdRes is a string resource id, resolved to the unit id here.
        val builder = AdLoader.Builder(context, context.getString(adUnitIdRes))

        builder.forNativeAd() {
            callback(it)
        }


        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val nativeAdOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        builder.withNativeAdOptions(nativeAdOptions)
        // On a failed load this listener stops the shimmer and hides it and the ad frame.
        builder.withAdListener(ShimmerAdListener(shimmerLayout, adFrame)) // Set the custom ad listener
        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
    /**
     * Reacts only to load outcomes; the ad content itself arrives through the forNativeAd
     * callback.
     */
    class ShimmerAdListener(
        private val shimmerLayout: ShimmerFrameLayout?,
        private val adFrame: FrameLayout?
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Log.e(
                "nativeAdError", """
           domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
          """"
            )
            shimmerLayout?.stopShimmer()
            shimmerLayout?.isGone = true
            adFrame?.isGone = true
        }

        /**
         * On success only the shimmer is hidden; the frame stays visible to receive the inflated
         * ad.
         */
        override fun onAdLoaded() {
            super.onAdLoaded()
            shimmerLayout?.stopShimmer()
            shimmerLayout?.setVisibility(View.GONE)
        }
    }

    private fun inflateLargeAd(
        context: Activity,
        nativeAd: NativeAd,
        parent: FrameLayout?,
        adLayout: Int
    ) {
        // Inflated with no parent, so the root's layout_ attributes are dropped and addView
        // supplies the frame's default params.
        val adView =
            context.layoutInflater.inflate(adLayout, null) as NativeAdView
        bindAdViews(nativeAd, adView)

        // With a null parent it falls back to the activity's large_nativeAdFrame; if that is also
        // absent, the ad is bound but never attached.
        val finalParent = parent ?: context.findViewById<FrameLayout>(R.id.large_nativeAdFrame)
        finalParent?.run {
            // Clearing first replaces any earlier ad, so repeated loads don't stack views.
            removeAllViews()
            addView(adView)
        }
    }

    private fun inflateSmallAd(
        context: Activity,
        nativeAd: NativeAd,
        parent: FrameLayout?
    ) {
        val adView =
            context.layoutInflater.inflate(R.layout.layout_nativead_small, null) as NativeAdView
        bindAdViews(nativeAd, adView)
        parent?.run {
            removeAllViews()
            addView(adView)
        }
    }

    private fun bindAdViews(
        nativeAd: NativeAd,
        adView: NativeAdView
    ) {
        // Views are found by fixed ids, so any layout passed as adLayout must use them; a missing
        // id leaves that view null and its asset is skipped.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)

        nativeAd.mediaContent?.run { adView.mediaView?.setMediaContent(this) }


        val headline = nativeAd.headline
        // Each asset is shown and filled only when both the ad value and its view exist; otherwise
        // the view, if present, is set to gone. The casts expect TextView, Button, ImageView and
        // RatingBar.
        if (headline != null && adView.headlineView != null) {
            adView.headlineView!!.isVisible = true
            (adView.headlineView as TextView).text = headline
        } else {
            adView.headlineView?.isGone = true
        }


        val body = nativeAd.body
        if (body != null && adView.bodyView != null) {
            adView.bodyView!!.isVisible = true
            (adView.bodyView as TextView).text = body
        } else {
            adView.bodyView?.isGone = true
        }

        val cta = nativeAd.callToAction
        if (cta != null && adView.callToActionView != null) {
            adView.callToActionView!!.isVisible = true
            (adView.callToActionView as Button).text = cta
        } else {
            adView.callToActionView?.isGone = true
        }


        val logo = nativeAd.icon?.drawable
        if (logo != null && adView.iconView != null) {
            adView.iconView!!.isVisible = true
            (adView.iconView as ImageView).setImageDrawable(logo)
        } else {
            adView.iconView?.isGone = true
        }

        // starRating is a Double converted to Float for the RatingBar, for example 4.5 becomes
        // 4.5f.
        val rating = nativeAd.starRating
        if (rating != null && adView.starRatingView != null) {
            adView.starRatingView!!.isVisible = true
            (adView.starRatingView as RatingBar).rating = rating.toFloat()
        } else {
            adView.starRatingView?.isGone = true
        }


        // Called last, after every asset view has been assigned, so the SDK registers the complete
        // view.
        adView.setNativeAd(nativeAd)
    }

}
