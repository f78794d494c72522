/*
 * A search screen where the user types or speaks a query, which is turned into a search URL on the
 * most recently loaded search engine base, after which a BrowserFragment replaces the search
 * views. onCreate binds views, may show an interstitial, loads the banner, registers the speech
 * launcher and reads the base URL from the database, in that order. Searches from the keyboard and
 * from speech both pass through the showAdOnSearch gate into searchFromMood. searchFromMood turns
 * app-open ads off, and onDestroy turns them back on.
 */
package com.example.ninesoltech.simplebrowser.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.speech.RecognizerIntent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.cache.BrowserDatabase
import app.voice.browser.core.helpers.RateUsHelper
import app.ui.browser.BrowserFragment
import com.example.ninesoltech.simplebrowser.ads.loadBannerAd
import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager
import com.example.ninesoltech.simplebrowser.ads.OpenApp
import com.example.ninesoltech.simplebrowser.helper.AppUtilsKt.checkPermissions
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.textfield.TextInputEditText
import com.voicebrowser.voicetotext.browser.R

class ActivityInCognatoMood : BaseActivity(), View.OnClickListener {

    // fields
    private var searchEditText: TextInputEditText? = null
    private var iv_mic: ImageView? = null
    private var tvHeading: TextView? = null
    private var tvSubHeading: TextView? = null
    private var tvPrivicyInfo: TextView? = null
    private var adsContainer: FrameLayout? = null
    private var adView: FrameLayout? = null
    private var bannerAdContainer: View? = null
    private var bannerShimmer: ShimmerFrameLayout? = null
    private var startVoiceInput: ActivityResultLauncher<Intent>? = null
    private var baseUrl:String = "https://www.google.com/"
    // only the first search of this screen is preceded by an interstitial ad
    private var showAdOnSearch = true
    /**
     * Holds the fragment from the latest search; each search makes a new one.
     */
    private var baseFragment: BrowserFragment?=null

    /* ======================
        LIFECYCLE
    ======================= */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_cognato_mood)

        bindViews()

        // Intent Extra
        val isFromBrowser = intent?.getBooleanExtra("isFromBrowser",false)?:false
        // When launched with this flag the interstitial is shown at once, with no follow-up action
        // because the callback is null.
        if (isFromBrowser)   InterstitialAdManager.companion.getInstance().showAd(this, null)

        // Banner Ad
        if (bannerShimmer!=null && adView!=null && adsContainer!= null) {
            loadBannerAd(bannerShimmer!!, adView!!, adsContainer!!)
            }

        // result launcher
        registerSpeechLauncher()

        // load base url
        loadBaseUrl()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the setAppOpenDisabled(true) done by searchFromMood, so app-open ads resume after
        // leaving this screen.
        OpenApp.setAppOpenDisabled(false)
    }

    /* ======================
        VIEW BINDING
    ======================= */

    private fun bindViews() {
        adsContainer =findViewById(R.id.AdsContainer)
        adView =findViewById(R.id.adView)
        bannerShimmer =findViewById(R.id.bannerShimmer)
        bannerAdContainer =findViewById(R.id.bannerAdContainer)
        searchEditText =findViewById(R.id.editSearch)
        iv_mic =findViewById(R.id.mic)

        val rateIcon: ImageView = findViewById(R.id.iv_rate)
        val ivBack: ImageView = findViewById(R.id.iv_back)
        val home = findViewById<Button>(R.id.home)

        tvHeading = findViewById(R.id.tvHeading)
        tvSubHeading = findViewById(R.id.tv_subHeading)
        tvPrivicyInfo = findViewById(R.id.tvPrivicyInfo)

        // Click listeners
        searchEditText?.setOnClickListener(this)
        // Routes IME actions to handleEditorAction, whose false return lets the default editor
        // handling run as well.
        searchEditText?.setOnEditorActionListener { v, actionId, event ->
            handleEditorAction(
                v,
                actionId,
                event
            )
        }
        rateIcon?.setOnClickListener(this)
        home.setOnClickListener(this)
        iv_mic?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)

    }

    /* ======================
        VOICE INPUT
    ======================= */

    private fun registerSpeechLauncher() {
        startVoiceInput = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val results =
                    data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                // Recognizer results are ranked, so the first entry is the best match.
                val spokenText = results?.get(0)

                spokenText?.let { text ->
                    searchEditText?.setText(text)
                    // Re-reads the saved engines so the URL is built on the current base rather
                    // than the one read in onCreate.
                    loadBaseUrl()

                    // The field is empty here only if the recognizer returned an empty string.
                    if (searchEditText?.text?.isEmpty() == true){
                        Toast.makeText(this,"Enter Text first ",Toast.LENGTH_SHORT).show()
                    }else if (showAdOnSearch){
                        // show ad
                        showAdOnSearch = false
                        InterstitialAdManager.companion.getInstance().showAd(this) { searchFromMood(text) }
                    }else{
                        searchFromMood(text)
                    }

                }
            }
        }
    }

    private fun startSpeechRecognition() {
        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en")
            // If no app handles speech recognition, launch throws ActivityNotFoundException, which
            // is caught below.
            startVoiceInput?.launch(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "No Activity Can Perform This Action",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /* ======================
         SEARCH
     ======================= */

    private fun handleEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Only the search action is handled; any other action falls through to return false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val query = searchEditText?.text.toString()

            if (query.isNotEmpty()) {
                if (showAdOnSearch) {
                    showAdOnSearch = false
                    InterstitialAdManager.companion.getInstance().showAd(this) { searchFromMood(query) }
                } else {
                    searchFromMood(query)
                }
            } else {
                // An empty query marks the field with an error and leaves the screen unchanged.
                searchEditText?.error = "Search Something"
                searchEditText?.setFocusable(true)
            }
        }
        return false
    }

    // search from mood
    private fun searchFromMood(query: String) {
        // App-open ads stay off while the browser fragment is in use, until onDestroy re-enables
        // them.
        OpenApp.setAppOpenDisabled(true)
        hideKeyboard()
        val searchUrl: String = when {
            query.isEmpty() -> {
                baseUrl
            }
            baseUrl.contains("www.yahoo.com/") -> {

                "https://search.yahoo.com/search?p=${Uri.encode(query)}&fr=yfp-t&ei=UTF-8&fp=1"
            }
            else -> "${baseUrl}search?q=${Uri.encode(query)}"
        }
        hideSearchViews()
        // A new fragment is built for every search; showFragment replaces whatever fragment
        // occupied frameLayout.
        baseFragment =BrowserFragment(true,searchUrl,this)
        showFragment(baseFragment!!)
    }

    /* ======================
            UI HELPERS
     ======================= */

    @SuppressLint("WrongConstant", "ResourceType")
    fun hideSearchViews() {
        // Drops the loaded banner views so the ad no longer shows behind the browser.
        adsContainer?.removeAllViews()
        bannerAdContainer?.setVisibility(View.GONE)

        searchEditText?.setVisibility(View.GONE)
        tvHeading?.setVisibility(View.GONE)
        tvSubHeading?.setVisibility(View.GONE)
        tvPrivicyInfo?.setVisibility(View.GONE)
    }

    @SuppressLint("ServiceCast")
    fun hideKeyboard() {
        try {
            // Any failure while hiding the keyboard is only printed, so the search still proceeds.
            val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            val currentFocus = getCurrentFocus()
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showFragment(fragment: Fragment?) {
        val fragmentManager = this.supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        // Because replace is used, an earlier search's fragment is removed; commit is applied
        // asynchronously.
        ft.replace(R.id.frameLayout, fragment!!)
        ft.commit()
    }

    /* ======================
       Mic
   ======================= */

    private fun clearAndListen() {
        // Clears the previous query first so the recognized text fully replaces it.
        searchEditText?.setText("")
        startSpeechRecognition()
    }

    /**
     * Shown as the second callback passed to checkPermissions; setCancelable(false) means only the
     * two buttons close it.
     */
    private fun showPermissionDialog() {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setCancelable(false)
        alertBuilder.setTitle("Storage Permission")
        alertBuilder.setMessage("Click Settings->Permission to manually set permissions to use this Application")

        alertBuilder.setPositiveButton("Settings") { dialog, which ->
            // send to app settings to enable permission
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // Builds a package: URI so the settings screen opens on this app's own details page.
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivityForResult(intent, 101)
            dialog.dismiss()
        }
        alertBuilder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
        alertBuilder.setIcon(R.drawable.ic_baseline_perm_media_24)
        alertBuilder.show()
    }

    // load base last url
    private fun loadBaseUrl() {
        try {
            // The database is closed as soon as the engine list is read, before the loop uses the
            // list.
            val db = BrowserDatabase(this)
            val searchEngines = db.searchEngines
            db.close()
            // Each engine overwrites baseUrl, so the last one in the list wins; with engines [A,
            // B], B's URL is used. An empty list keeps the previous value.
            for (engine in searchEngines) {
                baseUrl = engine.url!!
            }
        } catch (ex: Exception) {
            // A failure while reading, including a null engine URL hitting !!, is only printed;
            // baseUrl keeps the last value that was set.
            ex.printStackTrace()
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {

        // The checks are separate ifs, not else-if, so each id is tested on its own; tapping the
        // search field only logs.
        if (view.id == R.id.editSearch) {
            Log.d("Tag", "edit search bar click")
        }
        if (view.id == R.id.iv_rate) {
            RateUsHelper.showRateDialog(this, true)
        }
        // Both back and home close this activity, which triggers onDestroy and re-enables app-open
        // ads.
        if (view.id == R.id.iv_back || view.id ==R.id.home) {
            finish()
        }
        if (view.id == R.id.mic) {
            // clearAndListen and showPermissionDialog are passed as the two outcomes of the
            // permission check.
            checkPermissions(
                this,
                { clearAndListen() },
                { showPermissionDialog() }
            )
        }
    }
}
