/*
 * Shows the browsing history in a vertical list, with an empty-state layout and a native ad when
 * there is none. onCreate sets a white status bar, may show an interstitial ad, wires the views,
 * looks up the RecyclerView and starts the load. initHistoryAdapter reads the history on a
 * background coroutine, then on the main thread closes the database, enables the clear button, and
 * either attaches a HistoryAdapter or shows the empty state and loads an ad. onClick handles back,
 * rate and clear; clear wipes the database table and the history field together. The loaded native
 * ad is released in onDestroy.
 */
package com.example.ninesoltech.simplebrowser.activities

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.BrowserDatabase
import app.ui.lists.HistoryAdapter
import app.voice.browser.core.helpers.RateUsHelper
import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager
import com.example.ninesoltech.simplebrowser.ads.NativeAdHelper
import com.example.ninesoltech.simplebrowser.helper.BrowserItem
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.voicebrowser.voicetotext.browser.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HistoryActivity : BaseActivity(), View.OnClickListener {

    private var recyclerView: RecyclerView? = null
    private var clearHistoryButton: ImageView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var historyAdapter: HistoryAdapter? = null
    /**
     * Replaced by the result of getHistory after the background read. The clear branch of onClick
     * empties this same list.
     */
    private var history: ArrayList<BrowserItem> = ArrayList()
    private var noHistoryLayout: ConstraintLayout? = null
    private var adsContainer: FrameLayout? = null
    private var adView: FrameLayout? = null
    private var nativeAd: NativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The color is applied before setContentView, so the status bar is white from the first
        // frame.
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        setContentView(R.layout.activity_history)
        // Defaults to false, so the interstitial appears only when the caller passes true.
        val isFromBrowsing = intent?.getBooleanExtra("isFromBrowser", false)
        if (isFromBrowsing != null) {
            if (isFromBrowsing) {
                InterstitialAdManager.companion.getInstance().showAd(this, null)
            }
        }
        initViews()
        // Assigned before initHistoryAdapter runs, because the main-thread block dereferences
        // recyclerView with `!!` when it builds the adapter.
        recyclerView = findViewById(R.id.recyclerview_history)
        initHistoryAdapter()
    }

    private fun initViews() {
        adsContainer = findViewById(R.id.AdsContainer)
        adView = findViewById(R.id.adView)
        clearHistoryButton = findViewById(R.id.clearhistory)
        noHistoryLayout = findViewById(R.id.clNoHistory)
        val backHistory = findViewById<ImageView>(R.id.backHistory)
        val rateIcon = findViewById<ImageView>(R.id.iv_rate)

        backHistory.setOnClickListener(this)
        clearHistoryButton?.setOnClickListener(this)
        // Enabled once the history is loaded, so a clear never reads the list before it is.
        clearHistoryButton?.isEnabled = false
        rateIcon.setOnClickListener(this)
    }

    /**
     * The database is opened here and closed only in the main-thread block, after the background
     * read is done.
     */
    private fun initHistoryAdapter() {
        val browserDatabase = BrowserDatabase(this)
        // Load history in the background, then update the UI on the main thread
        CoroutineScope(Dispatchers.Default).launch {

            // Runs on a Default-dispatcher thread. The UI work that reads history is deferred to
            // the Main-dispatcher coroutine launched next.
            history = browserDatabase.getHistory()

            CoroutineScope(Dispatchers.Main).launch {
                browserDatabase.close()
                clearHistoryButton?.isEnabled = true
                // A LinearLayoutManager built from a context alone is vertical and not reversed.
                // Unlike bookmarks, history is shown in the order getHistory returns.
                layoutManager = LinearLayoutManager(this@HistoryActivity)
                if (history.isNotEmpty()) {
                    // With 2 or more entries the ad container is hidden. With exactly 1 it keeps
                    // the visibility set in the layout.
                    if (history.size >= 2) {
                        findViewById<View>(R.id.addContainer)?.visibility = View.GONE
                    }

                    noHistoryLayout?.visibility = View.GONE
                    recyclerView?.visibility = View.VISIBLE

                    // The adapter receives the empty-state layout, the ad container and the list
                    // view, along with the loaded list.
                    historyAdapter = HistoryAdapter(this@HistoryActivity, history, noHistoryLayout!!, findViewById(R.id.addContainer), recyclerView!!)
                    recyclerView?.layoutManager = layoutManager
                    recyclerView?.adapter = historyAdapter

                } else {
                    findViewById<View>(R.id.addContainer)?.visibility = View.VISIBLE
                    recyclerView?.visibility = View.GONE
                    noHistoryLayout?.visibility = View.VISIBLE
                    loadNativeAd()
                }
            }
        }
    }

    /**
     * Reached only from the empty-history path. It makes the container visible before the helper
     * shows the shimmer and fills the frame.
     */
    private fun loadNativeAd() {
        val adContainer = findViewById<View>(R.id.addContainer)
        adContainer.visibility = View.VISIBLE

        NativeAdHelper.loadNativeAd(
                findViewById<ShimmerFrameLayout>(R.id.homeAdShimmer),
                this,
                {
                    nativeAd = it
                },
                findViewById<FrameLayout>(R.id.large_nativeAdFrame),
                R.string.main_ntive_id,
            R.layout.layout_nativead_medium
        )
    }

    override fun onDestroy() {
        // The ad is released before super.onDestroy runs.
        nativeAd?.destroy()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when {
            v.id == R.id.backHistory -> finish()
            // This screen passes true to the rate dialog, while the bookmarks screen passes false.
            v.id == R.id.iv_rate ->
                RateUsHelper.showRateDialog(this, true)
            v.id == R.id.clearhistory -> {
                // The size check reads the list loaded in the background; the button is enabled
                // only once that list is in place.
                if (history.size != 0) {
                    // A fresh database handle is opened for the clear and closed after the views
                    // are updated.
                    val browserDatabase = BrowserDatabase(this)
                    browserDatabase.clearHistory()
                    history.clear()

                    historyAdapter?.notifyDataSetChanged()
                    recyclerView?.adapter = historyAdapter
                    // layoutManager exists once the load has finished, which enabling the button
                    // guarantees.
                    layoutManager?.stackFromEnd = true

                    if (history.size == 0) {
                        noHistoryLayout?.visibility = View.VISIBLE
                        recyclerView?.visibility = View.GONE
                        findViewById<View>(R.id.addContainer)?.visibility = View.VISIBLE

                        Toast.makeText(this, "Clear History", Toast.LENGTH_SHORT).show()
                    } else {
                        noHistoryLayout?.visibility = View.GONE
                    }

                    browserDatabase.close()
                } else
                    Toast.makeText(this, "Nothing to clear!", Toast.LENGTH_SHORT).show()            }
            else -> {}
        }
    }
}
