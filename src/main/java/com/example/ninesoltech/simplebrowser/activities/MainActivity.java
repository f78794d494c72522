/*
 * Runs a small in-app browser with voice search. onCreate binds the views, reads the "k_url"
 * extra, configures the WebView (loading that URL or restoring saved history), registers the
 * speech launcher and installs the final page client; readInitialUrl must run before setupWebView,
 * which reads initialUrl. A tap on the recorder goes through a permission check, then
 * toggleRecording, then the recognizer, and the launcher callback loads a Google search for the
 * first result. isRecording is the only state that these steps share, and app-open is switched off
 * from creation until onDestroy.
 */
package com.example.ninesoltech.simplebrowser.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import app.voice.browser.core.helpers.RateUsHelper;

import com.example.ninesoltech.simplebrowser.ads.OpenApp;
import com.example.ninesoltech.simplebrowser.helper.AppUtilsKt;
import com.voicebrowser.voicetotext.browser.R;

import kotlin.Unit;

import java.util.ArrayList;

/**
 * Handles its own clicks; bindViews registers this activity as the listener for the recorder, rate
 * and back-history icons.
 */
public final class MainActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ActivityResultLauncher<Intent> speechLauncher;
    private String initialUrl;
    private FrameLayout adsContainer;
    private FrameLayout adView;
    private ProgressBar progressBar;
    private ImageView recorderView;
    private ImageView rateView;
    private ImageView backHistoryView;

    /**
     * True from a launch until the recognizer answers or no recognizer is found; toggleRecording
     * uses it to choose between launching and clearing.
     */
    private boolean isRecording;

    /**
     * findViewById returns null when the layout has no such id, which is why every later use of
     * these fields is null-checked.
     */
    private final void bindViews() {
        adsContainer = findViewById(R.id.AdsContainer);
        adView = findViewById(R.id.adView);
        progressBar = findViewById(R.id.progressBar);
        // The WebChromeClient reports progress from 0 to 100, so a max of 100 lets the value pass
        // through unscaled.
        if (progressBar != null) progressBar.setMax(100);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        webView = findViewById(R.id.webView);
        recorderView = findViewById(R.id.recorder);
        rateView = findViewById(R.id.iv_rate);
        backHistoryView = findViewById(R.id.backHistory);

        if (recorderView != null)recorderView.setOnClickListener(this);
        if (rateView != null)rateView.setOnClickListener(this);
        if (backHistoryView != null)backHistoryView.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private final void setupWebView(Bundle savedInstanceState) {
        // Every creation configures the view; a restore then reloads the saved history instead of
        // the initial URL.
        // Re-enabled in onDestroy, so app-open stays off while this activity exists.
        OpenApp.companion.setAppOpenDisabled(true);

        if (webView != null && webView.getSettings() != null) webView.getSettings()
                .setLoadsImagesAutomatically(true);

        if (webView != null && webView.getSettings() != null) webView.getSettings()
                .setAppCacheEnabled(true);

        if (webView != null && webView.getSettings() != null) webView.getSettings()
                .setBuiltInZoomControls(true);

        if (webView != null && webView.getSettings() != null) webView.getSettings()
                .setSaveFormData(true);

        // A WebView holds one chrome client, so this one is replaced by the progress-tracking
        // client set below.
        if (webView != null) webView.setWebChromeClient(new WebChromeClient());
        if (webView != null && webView.getSettings() != null) webView.getSettings()
                .setDomStorageEnabled(true);
        if (webView != null && webView.getSettings() != null) webView.getSettings()
                .setJavaScriptEnabled(true);
        if (webView != null && webView.getSettings() != null) webView.getSettings()
                .setLoadWithOverviewMode(true);
        if (webView != null && webView.getSettings() != null) webView.getSettings()
                .setUseWideViewPort(true);
        if (webView != null) webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (webView != null) webView.setBackgroundColor(Color.WHITE);

        // This client stays in place only until onCreate installs its own WebViewClient after
        // setupWebView returns.
        if (webView != null) webView.setWebViewClient(new MainWebViewClient());
        if (webView != null) webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) progressBar.setProgress(newProgress);
                // Example: progress 10 with the bar hidden shows it, 60 only moves it, and 100
                // hides it again; the bar stays hidden until a later load drops below 100.
                if (newProgress < 100 && progressBar != null && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                if (newProgress == 100) {
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                }
            }
        });
        if (savedInstanceState != null) {
            // Restores the back/forward list that onSaveInstanceState stored with saveState.
            if (webView != null) webView.restoreState(savedInstanceState);
        } else if (initialUrl != null && initialUrl.length() > 0) {
            if (webView != null) webView.loadUrl(initialUrl);
        } else {
            // Neither saved state nor a non-empty URL exists, so the view stays blank and the user
            // is told.
            Toast.makeText(this, "Url Not found ", Toast.LENGTH_SHORT).show();
        }
    }

    public final class MainWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The hook has an empty body, so this call has no effect.
            onUrlNavigated(false);
            // Loading the URL here and returning true keeps every link inside this WebView.
            view.loadUrl(url);
            CookieManager.getInstance().setAcceptCookie(true);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * Empty hook; the page client installed in onCreate calls it with each finished page's title.
     */
    public final void onTitleReceived(String title) {}

    public final void onUrlNavigated(boolean isLocal) {}

    private final void showPermissionDialog() {
        // Initialize a new instance of
        // alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can only be closed through its Settings or Cancel buttons, not by tapping
        // outside or pressing back.
        builder.setCancelable(false);

        builder.setTitle("Storage Permission");

        builder.setMessage("Click Settings->Permission to manually set permissions to use this Application");

        // Opens the app's details screen in the system settings
        builder.setPositiveButton("Settings", (dialogInterface, i) -> {
            // Create an intent
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            // Set the uri
            Uri uri = Uri.fromParts("package", getPackageName(), null );

            // Set the data for the intent
            intent.setData(uri);

            // For start activity by result
            startActivityForResult(intent, 101);

            // Dismiss the dialog
            dialogInterface.dismiss();
        });

        // Cancel only closes the dialog; recording is not started.
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> {
            // Dismiss the dialog
            dialogInterface.dismiss();
        });

        builder.setIcon(R.drawable.ic_baseline_perm_media_24);

        builder.show();
    }

    private final void registerSpeechLauncher() {
        // Registered during onCreate because AndroidX requires launchers to be registered before
        // the activity is started.
        speechLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), (result) -> {
                    // Any answer, cancelled or empty too, ends the recording, so the next tap
                    // launches the recognizer again.
                    isRecording = false;
                    if (result.getResultCode() == RESULT_OK) {
                        String spokenText = null;
                        Intent data = result.getData();
                        if (data != null) {
                            ArrayList<String> results =
                                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                            if (results != null) {
                                // The recognizer lists its candidates best-first, so the top match
                                // is used.
                                spokenText = results.get(0);
                            }
                        }

                        // Search the web for the recognized text
                        if (spokenText != null) {
                            try {
                                if (webView != null) {
                                    // Uri.encode escapes the text, for example "weather today"
                                    // becomes "weather%20today" in the query.
                                    webView.loadUrl("https://www.google.com.pk/search?q=" + Uri.encode(spokenText));
                                }
                            } catch (Exception ex) {
                                // A failed load is only logged; the current page stays.
                                Log.i("EXception", "" + ex);
                            }
                        }
                    }
                });
    }

    private final void startSpeechRecognition() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Asks the recognizer for English speech.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
            // The launcher is null only before registerSpeechLauncher has run in onCreate.
            if (speechLauncher != null) {
                speechLauncher.launch(intent);
            }
        } catch (ActivityNotFoundException ignored) {
            isRecording = false;
            Toast.makeText(this, "No Activity Can Perform This Action", Toast.LENGTH_SHORT).show();
        }
    }

    private final void readInitialUrl() {
        // Retrieve the URL from the intent's extras
        Bundle bundle = getIntent().getExtras();
        // Null when the intent carries no extras or no "k_url" entry; setupWebView then shows the
        // "Url Not found" toast.
        initialUrl = bundle != null ? bundle.getString("k_url") : null;
        // Log the URL
        if (initialUrl != null) {
            Log.e("url", initialUrl);
        }
    }

    private final void toggleRecording() {
        if (!isRecording) {
            // Set before the launch, which clears it again when no recognizer exists; the
            // launcher callback clears it when the recognition answers.
            isRecording = true;
            // Start recording
            startSpeechRecognition();
        } else {
            // Only clears the flag; a recognizer that is already open keeps running, and its
            // answer still loads a search.
            isRecording = false;
        }
    }

    public final ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void onBackPressed() {
        // Finish when the support back stack holds one entry. Otherwise pop the framework fragment back stack only while it
        // holds more than one entry.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            // Both fragment stacks leave nothing to do, so the default handling runs.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recorder) {
            // The lambdas return Unit.INSTANCE because the helper takes Kotlin functions that
            // return Unit; the granted branch toggles recording and the denied branch shows the
            // settings dialog.
            AppUtilsKt.checkPermissions(
                    this,
                    () -> {
                        onPermissionGranted(MainActivity.this);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        onPermissionDenied(MainActivity.this);
                        return Unit.INSTANCE;
                    });
        } else if (v.getId() == R.id.iv_rate) {
            RateUsHelper.showRateDialog(this, true);
        } else if (v.getId() == R.id.backHistory) {
            // Closes the browser and returns to the previous screen.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bindViews();

        readInitialUrl();
        setupWebView(savedInstanceState);

        registerSpeechLauncher();

        if (webView != null) {
            // Replaces MainWebViewClient, so links are handled by the base client's behaviour of
            // loading them in this WebView, and each finished page reports its title.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    onTitleReceived(view.getTitle());
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the setAppOpenDisabled(true) in setupWebView so app-open is off only while
        // this activity exists.
        OpenApp.companion.setAppOpenDisabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_back: {
                // Back and forward only move within this WebView's history and do nothing at its
                // ends.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            }

            case R.id.item_forward: {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            }

            case R.id.item_home: {

                // Opens SpeakActivity on top without finishing this activity.
                startActivity(new Intent(this, SpeakActivity.class));
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        // Returning true marks back, forward and home as handled; other ids go to the superclass.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView history in the bundle that onCreate later passes to restoreState.
        if (webView != null) webView.saveState(outState);
    }

    /**
     * Static entry points that the permission lambdas in onClick call with this activity.
     */
    public static final void onPermissionGranted(MainActivity mainActivity) {
        mainActivity.toggleRecording();
    }

    public static final void onPermissionDenied(MainActivity mainActivity) {
        mainActivity.showPermissionDialog();
    }
}
