/*
 * Serves as the home screen of a voice browser. Typed or spoken text, a site icon or the New Tab
 * option each end in performSearchUrl, which builds a URL and opens BrowserMainActivity with it
 * under the "k_url" extra. The chosen search engine is held in two fields, baseUrl and
 * selectedEngine. loadSelectedState refills them from BrowserDatabase on create and resume, and
 * the engine dialog rewrites the table. Per-action counters decide whether an interstitial from
 * InterstitialAdManager appears first; when it does, the navigation runs as the ad's callback.
 */
package com.example.ninesoltech.simplebrowser.activities

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.speech.RecognizerIntent
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager
import com.example.ninesoltech.simplebrowser.ads.NativeAdHelper
import com.example.ninesoltech.simplebrowser.helper.AppController
import com.example.ninesoltech.simplebrowser.helper.AppUtilsKt.checkPermissions
import com.example.ninesoltech.simplebrowser.helper.AppUtilsKt.disableMultiClick
import com.example.ninesoltech.simplebrowser.helper.AppUtilsKt.setAnimating
import com.example.ninesoltech.simplebrowser.helper.AppUtilsKt.shareApp
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.textfield.TextInputEditText
import com.voicebrowser.voicetotext.browser.R
import app.binding.DialogSearchEngineBinding
import app.binding.PopupMenuBinding
import app.cache.BrowserDatabase
import app.ui.dialog.RatingDialog
import app.voice.browser.core.exit.ExitDialog

class SpeakActivity : BaseActivity(), View.OnClickListener {
    /**
     * Always ends with "/", so performSearchUrl can append "search?q=" directly. A site icon
     * overwrites it with that site's URL until loadSelectedState reloads the stored engine.
     */
    private var baseUrl = "https://www.google.com/"
    /**
     * Holds "google", "yahoo" or "bing" as written by this class; showEngineDialog compares it
     * case-insensitively to preset the radio buttons.
     */
    private var selectedEngine: String = "google"
    private var urlField: TextInputEditText? = null
    private var recorderIcon: ImageView? = null
    /**
     * elapsedRealtime of the last click that onClick accepted, used for its one-second debounce.
     */
    private var lastClickTime: Long = 0
    /**
     * This and the next three counters start at 0 and alternate between 0 and 1. A use at 0 only
     * increments; a use at 1 resets to 0 and shows an interstitial, so every second use of that
     * option shows one.
     */
    private var cognitoAdCounter = 0
    private var optionsAdCounter = 0
    private var bookmarkAdCounter = 0
    private var historyAdCounter = 0
    /**
     * Set by the NativeAdHelper callback so onDestroy can destroy it; stays null if no ad is
     * delivered.
     */
    private var nativeAd: NativeAd? = null
    private var rateIcon: ImageView? = null
    /**
     * Null until registerSpeechLauncher runs in onCreate; startVoiceRecognition launches through
     * it.
     */
    private var speechLauncher: ActivityResultLauncher<Intent>? = null
    private val exitDialog by lazy { ExitDialog(this) }
    /**
     * True after a site icon was tapped, which makes performSearchUrl open baseUrl unchanged
     * instead of building a query; text searches and New Tab set it back to false.
     */
    private var fromSocialLink = false
    /**
     * Shared by all twelve site icons, so the alternation runs across icons: with the counter at
     * 0, tapping Facebook only increments it, and a following YouTube tap shows the ad.
     */
    private var socialAdCounter = 0
    /**
     * Starts at 1, so the first search shows an interstitial. Traced: at 1 the ad shows and the
     * counter becomes 2; at 2 there is no ad and it becomes 3; at 3 the ad shows and it becomes 0;
     * at 0 there is no ad and it becomes 1. Every other search therefore shows an ad, and typed
     * and spoken searches share this count.
     */
    private var searchAdCounter = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        (application as? AppController)?.openAppManager?.fetchAd()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speak)
        initViews()
        registerSpeechLauncher()
        loadNativeAd()
        // loadSelectedState takes whatever row the table ends with (Google when none is saved);
        // that engine is then written back as the newest row, so a saved choice is kept.
        loadSelectedState()
        val db = BrowserDatabase(this)
        db.addSearchEngine(baseUrl, selectedEngine)
        db.close()
        // onEditorAction always returns false, so the action is not reported as consumed and the
        // keyboard's default handling still runs.
        urlField?.setOnEditorActionListener { textView, i, keyEvent ->
            onEditorAction(textView, i, keyEvent)
        }
    }

    private fun loadNativeAd() {
        // The shimmer view and the ad frame are passed to the helper; the lambda keeps the
        // delivered ad in nativeAd.
        NativeAdHelper.loadNativeAd(
            findViewById<ShimmerFrameLayout>(R.id.homeAdShimmer),
            this,
            { ad -> this.nativeAd = ad },
            findViewById<FrameLayout>(R.id.large_nativeAdFrame),
            R.string.main_ntive_id
        )
    }

    /**
     * Stores the engine picked in the dialog, deciding by the buttons' checked state rather than
     * checkedId. Google wins if checked, then Yahoo, and Bing is the fallback whenever neither of
     * those is checked. Any exception is printed and swallowed, and baseUrl and selectedEngine may
     * already have changed by then.
     */
    private fun saveEngineSelection(
        db: BrowserDatabase,
        context: Context,
        binding: DialogSearchEngineBinding,
        group: RadioGroup,
        checkedId: Int
    ) {
        try {
            // Clearing goes through clearSearchEngines' own database instance, so afterwards the
            // table holds only the row added below.
            if (db.getSearchEngines().size > 0) {
                clearSearchEngines(context)
            }
            when {
                binding.google.isChecked -> {
                    baseUrl = "https://www.google.com/"
                    selectedEngine = "google"
                }
                binding.yahoo.isChecked -> {
                    baseUrl = "https://www.yahoo.com/"
                    selectedEngine = "yahoo"
                }
                else -> {
                    baseUrl = "https://www.bing.com/"
                    selectedEngine = "bing"
                }
            }
            Log.e("data", baseUrl + "    " + selectedEngine)
            db.addSearchEngine(baseUrl, selectedEngine)
            db.close()
            // Re-reading makes the fields match the last stored row, which is the one just
            // written.
            loadSelectedState()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The search starts inside the first lambda given to checkPermissions; the second lambda shows
     * the settings dialog. Empty text only shows a toast.
     */
    private fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        checkPermissions(this, {
            // Only the keyboard's Done action starts a search.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val searchText = urlField?.text.toString()
                if (searchText.isNotEmpty()) {
                    // Clearing the flag makes the text a query on the current engine instead of
                    // reopening the last tapped site.
                    if (fromSocialLink) fromSocialLink = false
                    // At counts 1 and 3 the search runs as the interstitial's callback; at 0 and 2
                    // it runs at once (see searchAdCounter).
                    if (searchAdCounter == 1) {
                        searchAdCounter++
                        InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                            performSearch(searchText)
                        }
                    } else if (searchAdCounter == 3) {
                        searchAdCounter = 0
                        InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                            performSearch(searchText)
                        }
                    } else {
                        searchAdCounter++
                        performSearch(searchText)
                    }
                } else Toast.makeText(
                    applicationContext,
                    "Please Enter Text to search",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }, { showStoragePermissionDialog() })
        return false
    }

    /**
     * Tapping the label flips the button. Changing isChecked fires the button's check listener and
     * the radio group listener set in showEngineDialog.
     */
    private fun toggleGoogleRadio(binding: DialogSearchEngineBinding, view: View) {
        binding.google.isChecked = !binding.google.isChecked
    }

    /**
     * show details and ask for permission to allow access device storage like media files
     * */
    private fun showStoragePermissionDialog() {
        // The dialog is not cancelable, so only its Settings or Cancel button closes it.
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this@SpeakActivity)
        alertDialog.setCancelable(false)
        alertDialog.setTitle("Storage Permission")
        alertDialog.setMessage(
            "Click Settings->Permission to manually set permissions to use this Application"
        )
        alertDialog.setPositiveButton(
            "Settings"
        ) { dialog: DialogInterface, which: Int ->
            openAppSettings(dialog, which)
        }
        alertDialog.setNegativeButton(
            "Cancel"
        ) { dialog: DialogInterface, which: Int -> dismissDialog(dialog, which) }
        alertDialog.setIcon(R.drawable.ic_baseline_perm_media_24)
        alertDialog.show()
    }

    private fun toggleYahooRadio(binding: DialogSearchEngineBinding, view: View) {
        binding.yahoo.isChecked = !binding.yahoo.isChecked
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    private fun toggleBingRadio(binding: DialogSearchEngineBinding, view: View) {
        binding.bing.isChecked = !binding.bing.isChecked
    }

    /**
     * Builds a "package:" Uri for this app and opens the system app-details screen; the dialog is
     * dismissed after the launch call.
     */
    private fun openAppSettings(dialog: DialogInterface, which: Int) {
        val appDetailIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivityForResult(appDetailIntent, 101)
        dialog.dismiss()
    }

    /**
     * Re-reading on every resume replaces a site URL left in baseUrl by an icon tap with the
     * stored engine, as long as the table has a row.
     */
    override fun onResume() {
        super.onResume()
        loadSelectedState()
    }

    /**
     * The loop leaves the last row's values in the fields; with rows google then bing, the result
     * is bing. An empty table leaves both fields as they were. The list is fetched before the
     * database is closed, so iterating it afterwards reads no more from the database.
     */
    private fun loadSelectedState() {
        try {
            val db = BrowserDatabase(this)
            val list = db.getSearchEngines()
            db.close()
            for (engine in list) {
                baseUrl = engine.url
                selectedEngine = engine.state
                Log.e("selectedState", selectedEngine)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If showAsDropDown throws, the method returns before any item listener is set. Each item
     * handler dismisses the popup itself.
     */
    private fun showOptionsPopup() {
        val binding = PopupMenuBinding.inflate(LayoutInflater.from(this), null, false)
        val popupWindow = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        try {
            popupWindow.showAsDropDown(findViewById(R.id.btnOptions), 0, 0)
        } catch (e: Exception) {
            return
        }
        binding.btnNewTab.setOnClickListener { view -> onNewTabOption(popupWindow, view) }
        binding.btnincognito.setOnClickListener { view -> openCognitoMode(popupWindow, view) }
        binding.btnBookmark.setOnClickListener { view -> openBookmarks(popupWindow, view) }
        binding.btnHistory.setOnClickListener { view -> openHistory(popupWindow, view) }
        binding.btnSettings.setOnClickListener { view -> onEngineOption(popupWindow, view) }
        binding.btnShare.setOnClickListener { view -> shareApp(popupWindow, view) }
        binding.btnPrivacyPolicy.setOnClickListener { view ->
            openPrivacyPolicy(
                popupWindow,
                view
            )
        }
    }

    /**
     * performSearch("") makes performSearchUrl return baseUrl unchanged, so New Tab opens the
     * current engine's home page. optionsAdCounter puts an interstitial before every second New
     * Tab.
     */
    private fun onNewTabOption(popupWindow: PopupWindow, view: View) {
        checkPermissions(this, {
            if (popupWindow.isShowing) popupWindow.dismiss()
            fromSocialLink = false
            if (optionsAdCounter == 1) {
                optionsAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch("")
                }
            } else {
                optionsAdCounter++
                performSearch("")
            }
        }, { showStoragePermissionDialog() })
    }

    /**
     * Hides the soft keyboard using the window token of the focused view; if nothing has focus,
     * nothing happens.
     */
    private fun hideKeyboard() {
        try {
            val imm =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            val view = currentFocus
            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The incognito activity is started first; on every second use an interstitial with no
     * callback is shown after that start.
     */
    private fun openCognitoMode(popupWindow: PopupWindow, view: View) {
        if (popupWindow.isShowing) popupWindow.dismiss()
        startActivity(Intent(this, ActivityInCognatoMood::class.java))
        if (cognitoAdCounter == 1) {
            cognitoAdCounter = 0
            InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity, null)
        } else {
            cognitoAdCounter++
        }
    }

    private fun openFacebook(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl = "https://www.facebook.com/"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }


    /**
     * Same start-then-ad sequence as openCognitoMode, with its own counter.
     */
    private fun openBookmarks(popupWindow: PopupWindow, view: View) {
        if (popupWindow.isShowing) popupWindow.dismiss()
        startActivity(Intent(this, BookMarksActivity::class.java))
        if (bookmarkAdCounter == 1) {
            bookmarkAdCounter = 0
            InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity, null)
        } else {
            bookmarkAdCounter++
        }
    }

    /**
     * Rate and recorder clicks go through onClick and its debounce. Site icons and the options
     * button call their own methods directly, without a debounce.
     */
    private fun initViews() {
        urlField = findViewById(R.id.mUrl)
        urlField?.let {
            it.isFocusable = true
            it.isCursorVisible = true
        }
        recorderIcon = findViewById(R.id.recorder)
        rateIcon = findViewById(R.id.iv_rate)
        rateIcon?.setOnClickListener(this@SpeakActivity)
        recorderIcon?.setOnClickListener(this@SpeakActivity)
        findViewById<View>(R.id.facebookIcon).setOnClickListener(View.OnClickListener { view: View ->
            openFacebook(
                view
            )
        })
        findViewById<View>(R.id.twitterIcon).setOnClickListener(View.OnClickListener { view: View ->
            openTwitter(
                view
            )
        })
        findViewById<View>(R.id.instagramIcon).setOnClickListener(View.OnClickListener { view: View ->
            openInstagram(
                view
            )
        })
        findViewById<View>(R.id.linkdinIcon).setOnClickListener(View.OnClickListener { view: View ->
            openLinkedIn(
                view
            )
        })
        findViewById<View>(R.id.youtubeIcon).setOnClickListener(View.OnClickListener { view: View ->
            openYoutube(
                view
            )
        })
        findViewById<View>(R.id.amazonIcon).setOnClickListener(View.OnClickListener { view: View ->
            openAmazon(
                view
            )
        })
        findViewById<View>(R.id.snapchatIcon).setOnClickListener(View.OnClickListener { view: View ->
            openSnapchat(
                view
            )
        })
        findViewById<View>(R.id.WikipediaIcon).setOnClickListener(View.OnClickListener { view: View ->
            openWikipedia(
                view
            )
        })
        findViewById<View>(R.id.gmailIcon).setOnClickListener(View.OnClickListener { view: View ->
            openGmail(
                view
            )
        })
        findViewById<View>(R.id.binanceIcon).setOnClickListener(View.OnClickListener { view: View ->
            openBinance(
                view
            )
        })
        findViewById<View>(R.id.EspanIcon).setOnClickListener(View.OnClickListener { view: View ->
            openEspn(
                view
            )
        })
        findViewById<View>(R.id.EbayIcon).setOnClickListener(View.OnClickListener { view: View ->
            openEbay(
                view
            )
        })
        findViewById<View>(R.id.btnOptions).setOnClickListener { view ->
            onOptionsButtonClick(
                view
            )
        }
    }

    /**
     * Follows openFacebook's flow, sharing socialAdCounter.
     */
    private fun openTwitter(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl = "https://www.twitter.com/"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }

    /**
     * Same start-then-ad sequence as openCognitoMode, with historyAdCounter.
     */
    private fun openHistory(popupWindow: PopupWindow, view: View) {
        if (popupWindow.isShowing) popupWindow.dismiss()
        startActivity(Intent(this, HistoryActivity::class.java))
        if (historyAdCounter == 1) {
            historyAdCounter = 0
            InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity, null)
        } else {
            historyAdCounter++
        }
    }

    /**
     * The popup is dismissed before the engine dialog opens over the activity.
     */
    private fun onEngineOption(popupWindow: PopupWindow, view: View) {
        if (popupWindow.isShowing) popupWindow.dismiss()
        showEngineDialog(this@SpeakActivity)
    }

    private fun openInstagram(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl = "https://www.instagram.com/"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }

    private fun openLinkedIn(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl = "https://www.linkedin.com/"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }

    /**
     * Inside this two-argument method, shareApp(this) resolves to the imported single-argument
     * helper, not back to this method.
     */
    private fun shareApp(popupWindow: PopupWindow, v: View) {
        disableMultiClick(v)
        if (popupWindow.isShowing) popupWindow.dismiss()
        shareApp(this)
    }

    private fun openYoutube(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl = "https://www.youtube.com/"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }

    /**
     * Opens the link from the string resource through a chooser with no title; if no activity can
     * handle it, a toast shows instead.
     */
    private fun openPrivacyPolicy(popupWindow: PopupWindow, v: View) {
        disableMultiClick(v)
        if (popupWindow.isShowing) popupWindow.dismiss()
        try {
            val uri: Uri = Uri.parse(getString(R.string.privacypoilicylink))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(Intent.createChooser(intent, null))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this@SpeakActivity, "Web Browser Not Found", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openAmazon(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl = "https://www.amazon.com/"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }

    /**
     * cancelable is true when called from a back press and false when called from the rate icon.
     */
    private fun showRateDialog(sharedPreferences: SharedPreferences, cancelable: Boolean) {
        RatingDialog(this, cancelable, sharedPreferences).show()
    }

    private fun openSnapchat(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl = "https://www.snapchat.com/"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }

    private fun openWikipedia(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl = "https://en.wikipedia.org/"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }

    /**
     * The full sign-in URL, query string included, goes into baseUrl. Because fromSocialLink is
     * true, performSearchUrl opens it without appending "search?q=".
     */
    private fun openGmail(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl =
                "https://accounts.google.com/AccountChooser/identifier?service=mail&continue=https%3A%2F%2Fmail.google.com%2Fmail%2F&flowName=GlifWebSignIn&flowEntry=AccountChooser"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }

    /**
     * Back never finishes the activity here. If "isOnPlayed" in "ADsPref" is missing or empty, a
     * cancelable rating dialog appears. Otherwise the exit dialog shows, created lazily on first
     * use.
     */
    override fun onBackPressed() {
        val sharedPreferences = getSharedPreferences("ADsPref", MODE_PRIVATE)
        if (sharedPreferences.getString("isOnPlayed", "")?.isEmpty() == true) {
            showRateDialog(sharedPreferences, true)
        } else {
            exitDialog.show()
        }
    }

    /**
     * Follows openFacebook's flow with the Binance URL.
     */
    private fun openBinance(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl = "https://www.binance.com/"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }

    private fun openEspn(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl = "https://www.espn.in/"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }

    private fun openEbay(view: View) {
        checkPermissions(this, {
            setAnimating(false)
            fromSocialLink = true
            baseUrl = "https://www.ebay.com/"
            if (socialAdCounter == 1) {
                socialAdCounter = 0
                InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                    performSearch(baseUrl)
                }
            } else {
                socialAdCounter++
                performSearch(baseUrl)
            }
        }, { showStoragePermissionDialog() })
    }

    /**
     * Clicks within 1000 ms of the last accepted click are dropped without updating lastClickTime.
     * With an accepted click at 5000, a click at 5600 is ignored and one at 6100 is accepted.
     */
    override fun onClick(view: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        if (view.id == R.id.iv_rate) {
            val sharedPreferences = getSharedPreferences("ADsPref", MODE_PRIVATE)
            showRateDialog(sharedPreferences, false)
        } else if (view.id == R.id.recorder) {
            checkPermissions(this, {
                urlField?.setText("")
                startVoiceSearch()
            }, { showStoragePermissionDialog() })
            // Runs right after checkPermissions returns, whichever lambda was invoked.
            hideKeyboard()
        }
    }

    private fun onOptionsButtonClick(view: View) {
        showOptionsPopup()
    }

    private fun performSearch(url: String) {
        performSearchUrl(url)
    }

    private fun startVoiceSearch() {
        startVoiceRecognition()
    }

    /**
     * androidx requires registerForActivityResult before the activity is STARTED, so this must run
     * from onCreate. Every result is routed to onSpeechResult.
     */
    private fun registerSpeechLauncher() {
        speechLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onSpeechResult(result)
            }
    }

    /**
     * Acts only on RESULT_OK and takes the first recognised string; if the results extra is
     * missing, it returns silently. After that it follows the same searchAdCounter flow as
     * onEditorAction.
     */
    private fun onSpeechResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            val text = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.get(0)
                ?: return
            urlField?.setText(text)
            // The field is checked after setText, so an empty string from the recognizer leads to
            // the toast.
            if (urlField?.text?.isEmpty() == true) Toast.makeText(
                this@SpeakActivity,
                "Enter Text first ",
                Toast.LENGTH_SHORT
            ).show()
            else {
                if (fromSocialLink) fromSocialLink = false
                if (searchAdCounter == 1) {
                    searchAdCounter++
                    InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                        performSearch(text)
                    }
                } else if (searchAdCounter == 3) {
                    searchAdCounter = 0
                    InterstitialAdManager.companion.getInstance().showAd(this@SpeakActivity) {
                        performSearch(text)
                    }
                } else {
                    searchAdCounter++
                    performSearchUrl(text)
                }
            }
        }
    }

    private fun performSearchUrl(url: String) {
        val finalUrl =
            if (url.isNotEmpty()) {
                if (baseUrl.contains("www.yahoo.com/")) {
                    "https://search.yahoo.com/search?p=${Uri.encode(url)}&fr=yfp-t&ei=UTF-8&fp=1"
                } else {
                    if (fromSocialLink) baseUrl else "${baseUrl}search?q=${Uri.encode(url)}"
                }
            } else baseUrl
        val intent = Intent(this@SpeakActivity, BrowserMainActivity::class.java)
        intent.putExtra("k_url", finalUrl)
        startActivity(intent)
        urlField?.setText("")
    }

    /**
     * Asks the recognizer for English; if no activity handles ACTION_RECOGNIZE_SPEECH, a toast
     * shows instead.
     */
    private fun startVoiceRecognition() {
        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en")
            }
            speechLauncher?.launch(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this@SpeakActivity,
                "No Activity Can Perform This Action",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Uses its own BrowserDatabase instance, opened and closed just for the clear.
     */
    private fun clearSearchEngines(mContext: Context) {
        val db = BrowserDatabase(mContext)
        db.clearSearchEngines()
        db.close()
    }

    /**
     * All listeners in one dialog share the single db opened here. The check listeners update the
     * fields and empty the table, and the radio group listener writes the new row through
     * saveEngineSelection.
     */
    private fun showEngineDialog(mContext: Context) {
        val dialog = Dialog(mContext)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val binding = DialogSearchEngineBinding.inflate(LayoutInflater.from(mContext), null, false)
        dialog.setContentView(binding.root)
        val db = BrowserDatabase(mContext)
        // If selectedEngine matches none of the three names, the buttons keep the layout's initial
        // states.
        when {
            selectedEngine.equals(
                "google",
                ignoreCase = true
            ) -> {
                binding.google.isChecked = true
                binding.yahoo.isChecked = false
                binding.bing.isChecked = false
            }
            selectedEngine.equals("yahoo", ignoreCase = true) -> {
                binding.google.isChecked = false
                binding.yahoo.isChecked = true
                binding.bing.isChecked = false
            }
            selectedEngine.equals("bing", ignoreCase = true) -> {
                binding.google.isChecked = false
                binding.yahoo.isChecked = false
                binding.bing.isChecked = true
            }
        }
        binding.google.setOnCheckedChangeListener { button, isChecked ->
            selectGoogle(
                db,
                mContext,
                button,
                isChecked
            )
        }

        binding.yahoo.setOnCheckedChangeListener { button, isChecked ->
            selectYahoo(
                db,
                mContext,
                button,
                isChecked
            )
        }

        binding.bing.setOnCheckedChangeListener { button, isChecked ->
            selectBing(
                db,
                mContext,
                button,
                isChecked
            )
        }

        binding.rgSearchEngine.setOnCheckedChangeListener { group, checkedId ->
            saveEngineSelection(
                db, mContext, binding, group, checkedId
            )
        }
        // Label taps flip the buttons through toggleGoogleRadio and the two similar methods.
        binding.tvGoogle.setOnClickListener { view -> toggleGoogleRadio(binding, view) }
        // tvYahoo toggles the Yahoo button.
        binding.tvYahoo.setOnClickListener { view -> toggleYahooRadio(binding, view) }
        binding.tvBing.setOnClickListener { view -> toggleBingRadio(binding, view) }
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Acts only when the button becomes checked; unchecking does nothing. It sets the fields and
     * empties the table, and the replacement row comes from saveEngineSelection.
     */
    private fun selectBing(
        db: BrowserDatabase,
        mContext: Context,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            try {
                baseUrl = "https://www.bing.com/"
                selectedEngine = "bing"
                if (db.getSearchEngines().size > 0) {
                    clearSearchEngines(mContext)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same as selectBing, for Yahoo.
     */
    private fun selectYahoo(
        db: BrowserDatabase,
        mContext: Context,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            try {
                baseUrl = "https://www.yahoo.com/"
                selectedEngine = "yahoo"
                if (db.getSearchEngines().size > 0) {
                    clearSearchEngines(mContext)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same as selectBing, for Google.
     */
    private fun selectGoogle(
        db: BrowserDatabase,
        mContext: Context,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) try {
            baseUrl = "https://www.google.com/"
            selectedEngine = "google"
            if (db.getSearchEngines().size > 0) {
                clearSearchEngines(mContext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Saved tab thumbnails and the native ad are released when this activity is destroyed, before
     * super.onDestroy.
     * The next launch starts with none.
     */
    override fun onDestroy() {
        // getExternalFilesDir returns null when shared storage is unavailable, so deletion runs
        // only for an existing directory and removes all its contents.
        val tabDirectory = getExternalFilesDir("tabImages")
        if (tabDirectory != null && tabDirectory.isDirectory) {
            tabDirectory.deleteRecursively()
        }
        nativeAd?.destroy()
        super.onDestroy()
    }
}
