/*
 * Shows the stored bookmarks in a vertical list, with an empty-state layout and a native ad when
 * there are none. onCreate may show an interstitial ad, then wires the views and starts the load.
 * initBookmarkAdapter reads the bookmarks on a background coroutine, then on the main thread
 * closes the database, enables the clear button, and either shows the empty state and loads an ad
 * or reverses the list and attaches a BookmarkAdapter. clearBookmarks empties both the database
 * table and the bookMarks field, then switches to the empty state. The native ad kept in nativeAd
 * is released in onDestroy.
 */
package com.example.ninesoltech.simplebrowser.activities

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.BrowserDatabase
import app.ui.lists.BookmarkAdapter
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

class BookMarksActivity : BaseActivity(), View.OnClickListener {

    private var recyclerView: RecyclerView? = null
    private var bookmarkAdapter: BookmarkAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var noBookmarksLayout: ConstraintLayout? = null
    /**
     * Starts empty and is replaced by the list from getBookmarks. Both the adapter and
     * clearBookmarks work from whatever this field holds at that point.
     */
    private var bookMarks: ArrayList<BrowserItem> = ArrayList()
    private var adsContainer: FrameLayout? = null
    private var adView: FrameLayout? = null
    /**
     * Set by the NativeAdHelper callback and destroyed in onDestroy; it stays null if no ad was
     * loaded.
     */
    private var nativeAd: NativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_marks)

        // The extra defaults to false, so the interstitial is shown only when the caller passes
        // true.
        val isFromBrowsing = intent?.getBooleanExtra("isFromBrowser", false)
        if (isFromBrowsing != null) {
            if (isFromBrowsing) {

                InterstitialAdManager.companion.getInstance().showAd(this, null)
            }
        }
        initViews()
        initBookmarkAdapter()
    }

    private fun initViews() {
        adsContainer = findViewById(R.id.AdsContainer)
        adView = findViewById(R.id.adView)
        recyclerView = findViewById(R.id.recyclerview_bookmarks)
        val backBookmarks = findViewById<ImageView>(R.id.backBookmarks)
        val rateIcon = findViewById<ImageView>(R.id.iv_rate)
        noBookmarksLayout = findViewById(R.id.clNoBookmarks)
        backBookmarks.setOnClickListener(this)
        rateIcon.setOnClickListener(this)

        val clearBookmarks = findViewById<View>(R.id.btnClearAll)
        // Enabled once the bookmarks are loaded, so a clear never reads the list before they are.
        clearBookmarks.isEnabled = false

        clearBookmarks.setOnClickListener {
            clearBookmarks()
        }
    }

    /**
     * Does nothing to the database when the list is empty and only shows a toast. Otherwise it
     * clears the stored bookmarks, empties the in-memory list, refreshes the adapter and shows the
     * empty-state layout and the ad container.
     */
    private fun clearBookmarks() {
        if (bookMarks.size != 0) {
            val browserDatabase = BrowserDatabase(this)
            browserDatabase.clearBookmarks()
            bookMarks.clear()
            bookmarkAdapter?.notifyDataSetChanged()
            recyclerView?.adapter = bookmarkAdapter
            // layoutManager is created in the load callback, so before the load finishes this safe
            // call does nothing.
            layoutManager?.stackFromEnd = true
            if (bookMarks.size == 0) {
                noBookmarksLayout?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
                findViewById<View>(R.id.addContainer)?.visibility = View.VISIBLE

                Toast.makeText(this, "Clear Bookmarks", Toast.LENGTH_SHORT).show()
            } else {
                noBookmarksLayout?.visibility = View.GONE
            }
            browserDatabase.close()
        } else
            Toast.makeText(this, "Nothing to clear!", Toast.LENGTH_SHORT).show()
    }

    /**
     * The database is opened here and closed only inside the main-thread block, after the
     * background read has finished with it.
     */
    private fun initBookmarkAdapter() {
        val browserDatabase = BrowserDatabase(this)

        // Load bookmarks in the background, then update the UI on the main thread
        CoroutineScope(Dispatchers.Default).launch {

            // The field is reassigned on a Default-dispatcher thread. The main-thread block
            // launched next is the only code here that reads it.
            bookMarks = browserDatabase.getBookmarks()

            CoroutineScope(Dispatchers.Main).launch {
                browserDatabase.close()
                findViewById<View>(R.id.btnClearAll).isEnabled = true
                layoutManager = LinearLayoutManager(this@BookMarksActivity, LinearLayoutManager.VERTICAL, false)
                if (bookMarks.size == 0) {
                    noBookmarksLayout?.visibility = View.VISIBLE
                    recyclerView?.visibility = View.GONE
                    findViewById<View>(R.id.addContainer)?.visibility = View.VISIBLE
                    loadNativeAd()
                } else {
                    // Reversed in place, so the list shows the entries in the opposite order to
                    // the one getBookmarks returned.
                    bookMarks.reverse()
                    noBookmarksLayout?.visibility = View.GONE
                    recyclerView?.visibility = View.VISIBLE
                    // With 3 bookmarks the ad container is hidden. With exactly 1 it keeps
                    // whatever visibility the layout gives it.
                    if (bookMarks.size >= 2) {
                        findViewById<View>(R.id.addContainer)?.visibility = View.GONE
                    }
                    // The `!!` relies on initViews having found these views, which onCreate
                    // ensures by calling it before this method.
                    bookmarkAdapter = BookmarkAdapter(this@BookMarksActivity, bookMarks, noBookmarksLayout!!, findViewById(R.id.addContainer), recyclerView!!)
                    recyclerView?.layoutManager = layoutManager
                    recyclerView?.adapter = bookmarkAdapter
                }
            }
        }
    }

    /**
     * Called only when no bookmarks were loaded. The helper receives the shimmer placeholder, the
     * target frame, the ad unit string and the layout to inflate.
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
        // The ad is released before the activity tears down.
        nativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * Handles only the back and rate icons; clicks from any other view are ignored.
     */
    override fun onClick(v: View) {
        when {
            v.id == R.id.backBookmarks -> finish()
            v.id == R.id.iv_rate -> RateUsHelper.showRateDialog(this, false)
            else -> {}
        }
    }
}
