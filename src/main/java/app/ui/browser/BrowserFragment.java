/*
 * Shows one browser tab: a WebView that loads a url when the view is created. After each finished
 * page in normal mode, it records the page in history, saves a screenshot under the app's external
 * files and reports title, url, tab id and screenshot path to the host. Tab id, incognito flag and
 * url travel through the fragment arguments, which onAttach reads back, so a fragment recreated
 * through the empty constructor loads the same tab. A static flag on OpenApp is set when loading
 * starts and cleared in onDestroy.
 */
package app.ui.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.cache.BrowserDatabase;

import com.example.ninesoltech.simplebrowser.ads.OpenApp;
import com.example.ninesoltech.simplebrowser.helper.ImageUtils;
import com.voicebrowser.voicetotext.browser.R;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

public class BrowserFragment extends Fragment {

    private int tabId;
    Context context;
    public WebView webView;
    private ProgressBar progressBar ;
    private boolean incognito = false;
    /**
     * The host activity when it implements PageSaveListener; it stays null in incognito mode or
     * when the host does not implement the interface.
     */
    private PageSaveListener listener;
    private String url;

    public interface PageSaveListener {
        /**
         * isNewTab is always true from this fragment, and filePath is the absolute path of the
         * saved screenshot.
         */
        void onPageSaved(String pageTitle, String pageUrl, int lastTabId, Boolean isNewTab, String filePath);
    }


    public BrowserFragment() { }

    /**
     * The incognito constructor leaves tabId at 0, and the other constructor leaves incognito
     * false.
     */
    public BrowserFragment(boolean incognitoMode,String url, Context context) {
        this.incognito = incognitoMode;
        this.url = url;
        this.context = context;
        keepArguments();
    }

    public BrowserFragment(int tabId,String url, Context context) {
        this.tabId = tabId;
        this.url = url;
        this.context = context;
        keepArguments();
    }

    // The system recreates a fragment through the empty constructor and hands back only its
    // arguments, so the tab's id, mode and url are kept there too.
    private void keepArguments() {
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        args.putBoolean("incognito", incognito);
        args.putString("url", url);
        setArguments(args);
    }

    private String getThumbnailPath(String fileName){

        // Uses the context field, so a constructor or onAttach must have set it. An empty string
        // tells the caller to skip saving.
        File directory = context.getExternalFilesDir("tabImages");
        if (directory == null) {
            return ""; // No external files directory available
        }

        String msg;
        if (!directory.isDirectory()){
            Log.d("FILEPATH","False");
            boolean mkdir = directory.mkdirs();
            if (mkdir){
                msg = "Directory Created";
            }else {
                msg = "Fail Created";
            }
        }else {
            msg ="True";
        }
        Log.d("FILEPATH",msg);

        // The page title becomes the file name, so a title such as News gives tabImages/News.jpg,
        // and pages with the same title share one file.
        File file = new File(directory, fileName + ".jpg");
        try {
            // Appending the separator makes the prefix test exact. A title such as ../x resolves
            // to a file beside tabImages, not inside it, and a sibling folder whose name starts
            // with tabImages does not match either; both cases return an empty string.
            String basePath = directory.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        // A title with separators names a file in a subfolder of tabImages, which must exist.
        file.getParentFile().mkdirs();
        return file.getAbsolutePath();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url){

        // Marks browsing as active; onDestroy resets it when this fragment is torn down.
        OpenApp.companion.setAppOpenDisabled(true);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSaveFormData(false);
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(Color.WHITE);


        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String siteName = view.getTitle();
                // Missing or empty titles are stored as "Page Not Found" and also used as the
                // thumbnail file name.
                if (siteName == null || siteName.equals("")){
                    siteName = "Page Not Found";
                }

                // Incognito tabs write no history and no thumbnail, and onAttach leaves listener null
                // for them.
                if (!incognito){

                    // A database object is opened and closed for each finished page. The url
                    // recorded is the one passed to this callback, which can differ from the url
                    // field after redirects or link clicks.
                    BrowserDatabase browserDatabase = new BrowserDatabase(context);
                    browserDatabase.addHistory(siteName, url);
                    browserDatabase.close();

                    // Captures the topmost view of the WebView's hierarchy, not only the page. A
                    // null bitmap skips both saving and the callback.
                    Bitmap bitmap = ImageUtils.getBitmapFromView(webView.getRootView());
                    if (bitmap != null) {

                        String filePath = getThumbnailPath(siteName);

                        if(!filePath.trim().isEmpty()) {
                            ImageUtils.saveBitmap(bitmap, filePath);
                            Log.d("FILEPATH",filePath);
                            if (listener != null) {
                                // isNewTab is sent as true on every finished page, including later
                                // navigations in the same tab.
                                listener.onPageSaved(siteName, url, tabId, true, filePath);
                            }
                        }
                    }
                }
                // This also runs for incognito pages, and it is the only place the progress bar is
                // hidden.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);

                Log.d("updatedUrt",url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("urlReq",url);
                // Decoding failures are caught and printed; either way the loading decision is
                // left to the default WebViewClient behaviour.
                try {
                    URLDecoder.decode(url, "UTF-8");
                }catch (Exception e){
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


        };

        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attached context replaces any context passed to a constructor, and the arguments
        // overwrite the fields, so a recreated fragment gets back its tab id, mode and url.
        this.context = context;
        Bundle args = getArguments();
        if (args != null) {
            tabId = args.getInt("tabId");
            incognito = args.getBoolean("incognito");
            url = args.getString("url");
        }
        if (!incognito){
            try {
                // A host that does not implement PageSaveListener leaves listener null, and
                // screenshots are then saved with no notification.
                listener = (PageSaveListener) context;
            } catch (ClassCastException ignored) { }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        webView = v.findViewById(R.id.webView);
        progressBar = v.findViewById(R.id.progressBar);
        // Loading starts during view creation, with the url that onAttach read from the arguments.
        loadPage(url);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OpenApp.companion.setAppOpenDisabled(false);
    }

}
