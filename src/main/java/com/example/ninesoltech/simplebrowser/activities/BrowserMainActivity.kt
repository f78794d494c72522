/*
 * Runs the tabbed browser. Each tab is a BrowserFragment added to frameLayout, described by three
 * parallel lists (tabs for the switcher rows, tabIds and fragments) that stay in the same index
 * order, with shownTab naming the one visible index. openTab appends to all three lists and then
 * selects the new index. removeItem drops that index from each list and moves shownTab.
 * onPageSaved finds a tab by its id and replaces its switcher row. Voice results, the bookmark
 * button and the options popup all act on fragments[shownTab], and searchUrl turns text into an
 * address on the stored search engine.
 */
package com.example.ninesoltech.simplebrowser.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.BrowserMainBinding
import app.binding.PopupMenuBinding
import app.cache.BrowserDatabase
import app.model.Tab
import app.ui.browser.BrowserFragment
import app.ui.lists.TabAdapter
import com.example.ninesoltech.simplebrowser.helper.AppUtilsKt.checkPermissions
import com.example.ninesoltech.simplebrowser.helper.AppUtilsKt.shareApp
import com.voicebrowser.voicetotext.browser.R
import icongen.builder.IconBuilder
import icongen.style.IconStyle

/**
 * The tabbed browser that home searches open with "k_url". Each tab is a BrowserFragment in
 * frameLayout; the tab switcher (newTabLayout) lists them through TabAdapter.
 */
class BrowserMainActivity : BaseActivity(), BrowserFragment.PageSaveListener,
    TabAdapter.TabActionListener {

    private lateinit var binding: BrowserMainBinding
    private lateinit var tabAdapter: TabAdapter
    /**
     * Index i here, in tabIds and in fragments always describes the same tab. This class itself
     * only adds and replaces rows; removal goes through tabAdapter.removeTab, after which
     * removeItem reads tabs.size.
     */
    private val tabs = ArrayList<Tab>()
    /**
     * Stable id per tab, so onPageSaved can find a tab whose index has shifted after earlier tabs
     * were closed.
     */
    private val tabIds = ArrayList<Int>()
    private val fragments = ArrayList<BrowserFragment>()
    /**
     * Index of the visible tab in the three lists; onTabSelected sets it and removeItem adjusts
     * it.
     */
    private var shownTab = 0
    /**
     * Only ever grows, so no id is handed out twice even after closes: open three tabs (ids 0, 1,
     * 2), close the first, and the next tab still gets id 3.
     */
    private var nextTabId = 0
    private var speechLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BrowserMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        tabAdapter = TabAdapter(tabs, this)
        tabAdapter.setListener(this)
        binding.newTabLayout.rvTab.layoutManager = LinearLayoutManager(this)
        binding.newTabLayout.rvTab.adapter = tabAdapter
        // Registered during onCreate, as the Activity Result API requires before the activity is
        // started; the callback keeps only the first recognizer result.
        speechLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val text = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    ?.firstOrNull()
                // A cancelled or empty result, or having no tab open, is ignored; otherwise the
                // text is searched in the shown tab.
                if (result.resultCode == RESULT_OK && text != null && fragments.isNotEmpty()) {
                    fragments[shownTab].webView.loadUrl(searchUrl(text))
                }
            }
        binding.addNewTabLayout.setOnClickListener { binding.newTabLayout.rootLayout.isVisible = true }
        // An empty query yields the engine's base URL, so a new tab starts on the search engine's
        // home page.
        binding.newTabLayout.btnNewTab.setOnClickListener { openTab(searchUrl("")) }
        binding.newTabLayout.deleteAllTabs.setOnClickListener {
            // Always removes index 0 so the index stays valid as the list shrinks; the last
            // removal finishes the activity.
            while (tabs.isNotEmpty()) removeItem(0)
        }
        binding.btnBookMarkMain.setOnClickListener { bookmarkShownPage() }
        binding.btnOptions.setOnClickListener { showOptionsPopup(it) }
        binding.newTabLayout.btnOptions.setOnClickListener { showOptionsPopup(it) }
        binding.recorder.setOnClickListener {
            // When granted, the recognizer starts; when refused, a non-cancelable dialog offers to
            // open this app's page in system settings.
            checkPermissions(this, { startVoiceSearch() }, {
                AlertDialog.Builder(this).setCancelable(false).setTitle("Storage Permission")
                    .setMessage("Click Settings->Permission to manually set permissions to use this Application")
                    .setPositiveButton("Settings") { _, _ ->
                        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", packageName, null)))
                    }
                    .setNegativeButton("Cancel", null).setIcon(R.drawable.ic_baseline_perm_media_24).show()
            })
        }
        // A launch without "k_url" opens one tab on the engine home page, so there is always at
        // least one tab after onCreate.
        openTab(intent.getStringExtra("k_url") ?: searchUrl(""))
    }

    /**
     * The stored engine's search url for text, or its home page when text is empty.
     */
    private fun searchUrl(text: String): String {
        // Opens and closes a database on each call; the last stored engine row wins, and with no
        // rows Google is used.
        val db = BrowserDatabase(this)
        val baseUrl = db.searchEngines.lastOrNull()?.url ?: "https://www.google.com/"
        db.close()
        return when {
            text.isEmpty() -> baseUrl
            baseUrl.contains("www.yahoo.com/") -> "https://search.yahoo.com/search?p=${Uri.encode(text)}&fr=yfp-t&ei=UTF-8&fp=1"
            else -> "${baseUrl}search?q=${Uri.encode(text)}"
        }
    }

    private fun letterIcon(text: String) =
        IconBuilder.build(this, 200, IconStyle.defaultStyle(), text)

    private fun openTab(url: String) {
        val tabId = nextTabId++
        val fragment = BrowserFragment(tabId, url, this)
        // Until the page reports back through onPageSaved, the row shows the URL as its title, has
        // no favicon or thumbnail, and uses a letter icon built from the URL.
        tabs.add(Tab(url, null, letterIcon(url), null))
        tabIds.add(tabId)
        fragments.add(fragment)
        tabAdapter.notifyItemInserted(tabs.size - 1)
        // commitNow adds the fragment synchronously, so the show/hide pass in onTabSelected
        // already sees it.
        supportFragmentManager.beginTransaction().add(R.id.frameLayout, fragment).commitNow()
        onTabSelected(tabs.size - 1)
    }

    /**
     * Shows only the fragment at position and hides every other one in a single transaction, then
     * closes the switcher and refreshes the tab count.
     */
    override fun onTabSelected(position: Int) {
        shownTab = position
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i == position) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commitNow()
        binding.newTabLayout.rootLayout.isVisible = false
        findViewById<TextView>(R.id.tabCounter).text = tabs.size.toString()
    }

    override fun removeItem(position: Int) {
        // The fragment, its id and its switcher row are removed at the same index so the three
        // lists stay aligned.
        supportFragmentManager.beginTransaction().remove(fragments.removeAt(position)).commitNow()
        tabIds.removeAt(position)
        tabAdapter.removeTab(position)
        // Closing the last tab ends the activity; returning here keeps the lines below from
        // indexing an empty list.
        if (tabs.isEmpty()) {
            finish()
            return
        }
        // Keeps shownTab on the same tab or a neighbour. With three tabs showing index 2, closing
        // 2 leaves size 2, so shownTab becomes 1. Showing 1 and closing 0 shifts it to 0. Closing
        // a tab after the shown one leaves it unchanged.
        if (shownTab > position || shownTab == tabs.size) shownTab--
        supportFragmentManager.beginTransaction().show(fragments[shownTab]).commitNow()
        findViewById<TextView>(R.id.tabCounter).text = tabs.size.toString()
    }

    override fun onPageSaved(
        pageTitle: String, pageUrl: String, lastTabId: Int, isNewTab: Boolean?, filePath: String
    ) {
        // Looks the tab up by id because closes shift positions; a save from a tab that has
        // already closed finds -1 and is dropped.
        val index = tabIds.indexOf(lastTabId)
        if (index < 0) return
        tabs[index] = Tab(pageTitle, pageUrl + "favicon.ico", letterIcon(pageTitle), filePath)
        tabAdapter.notifyItemChanged(index)
    }

    private fun bookmarkShownPage() {
        // Bookmarks whatever the shown tab's WebView holds right now, with its current title and
        // URL.
        val page = fragments[shownTab].webView
        val db = BrowserDatabase(this)
        db.addBookmark(page.title, page.url)
        db.close()
        Toast.makeText(this, "Bookmark saved", Toast.LENGTH_SHORT).show()
    }

    private fun startVoiceSearch() {
        // launch throws ActivityNotFoundException when no app can handle speech recognition; the
        // catch turns that into a toast.
        try {
            speechLauncher?.launch(
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en")
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No Activity Can Perform This Action", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showOptionsPopup(anchor: View) {
        val popup = PopupMenuBinding.inflate(LayoutInflater.from(this), null, false)
        val window = PopupWindow(
            popup.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        window.showAsDropDown(anchor, 0, 0)
        // Each popup row maps to one action; Home and Settings both just close this activity.
        val rows = mapOf<View, () -> Unit>(
            popup.btnHomeTab to { finish() },
            popup.btnSettings to { finish() },
            popup.btnNewTab to { openTab(searchUrl("")) },
            popup.btnincognito to { openFromBrowser(ActivityInCognatoMood::class.java) },
            popup.btnBookmark to { openFromBrowser(BookMarksActivity::class.java) },
            popup.btnHistory to { openFromBrowser(HistoryActivity::class.java) },
            popup.btnShare to { shareApp(this) },
            popup.btnPrivacyPolicy to {
                val uri = Uri.parse(getString(R.string.privacypoilicylink))
                startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, uri), null))
            }
        )
        rows.forEach { (row, action) ->
            row.setOnClickListener {
                // The popup is dismissed before the action runs, so opening a tab or another
                // screen leaves no popup behind.
                window.dismiss()
                action()
            }
        }
    }

    private fun openFromBrowser(screen: Class<*>) {
        // Screens opened from here always get "isFromBrowser" set to true.
        startActivity(Intent(this, screen).putExtra("isFromBrowser", true))
    }
}
