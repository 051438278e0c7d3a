/*
 * Creates a WebView, fills the SmartRefreshLayout with it and routes its events to MainActivity.
 * Load progress drives the progress bar and loading animation, and file inputs open the activity's
 * chooser. Main-frame errors switch to the no-network view, while downloads, long presses and
 * touches go to the matching activity methods. The file chooser is a two-step exchange: the page's
 * callback waits in filePathCallback until the activity reports the picked file through
 * onFileChosen. The progress view, loading view and copy setting are optional and may be attached
 * after construction; each handler checks them when its event arrives.
 */
package app.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivafen.app.MainActivity;
import com.brivafen.wrap.webview.WebViewInjectInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import me.jingbin.progress.WebProgress;

/** Holds the page's WebView inside the refresh layout and wires it to MainActivity. */
public class WebViewHelper {

    public final MainActivity activity;
    public final WebView webView;
    public final boolean useX5;
    /**
     * Optional; progress events skip it while it is null.
     */
    public WebProgress webProgress;
    public AVLoadingIndicatorView loadingView;
    /**
     * When false, long presses on plain text are consumed so the WebView starts no text selection.
     */
    public boolean copyTextEnabled = false;
    /**
     * Pending callback of the page's file input, kept from onShowFileChooser until onFileChosen
     * delivers the result.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public WebViewHelper(SmartRefreshLayout root, MainActivity activity, boolean useX5) {
        this.activity = activity;
        // The X5 engine is not available: the system WebView stands in for it whatever useX5 says.
        this.useX5 = useX5;
        webView = new WebView(activity);
        // MATCH_PARENT in both directions makes the page fill the refresh layout.
        root.addView(webView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Pages reach the shared WebViewInjectInterface instance as the global JavaScript object
        // bfapp.
        webView.addJavascriptInterface(WebViewInjectInterface.instance, "bfapp");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webProgress != null) {
                    webProgress.setWebProgress(newProgress);
                    // At 100 the load is done, so the bar is hidden; any lower value shows it
                    // again for the next load.
                    if (newProgress >= 100) webProgress.hide();
                    else webProgress.show();
                }
                if (loadingView != null) {
                    if (newProgress >= 100) loadingView.hide();
                    else loadingView.show();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                filePathCallback = callback;
                String[] types = params.getAcceptTypes();
                // any stays true when the page gave no types or only blank ones, e.g. an empty
                // accept arrives as a single empty string, and then images and videos are offered.
                // A list like {"", "image/png"} has one real type, so it is passed on as it is,
                // blank entry included.
                boolean any = true;
                if (types != null) {
                    for (String t : types) {
                        if (t != null && !t.trim().isEmpty()) any = false;
                    }
                }
                if (any) types = new String[]{"image/*", "video/*"};
                WebViewHelper.this.activity.openFileChooserForTypes(types, MainActivity.REQUEST_IMG_PICKER);
                // Returning true tells the WebView that the app will answer through the stored
                // callback.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new load may work: only an error during it keeps the no-network view.
                WebViewHelper.this.activity.forceShow = false;
                if (loadingView != null) loadingView.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingView != null) loadingView.hide();
                // After each load, whether it succeeded or not, the activity rechecks the network
                // view.
                WebViewHelper.this.activity.checkNetStateModule();
            }

            // Main-frame errors only: on API 23+ the base onReceivedError(request, error) forwards those here.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebViewHelper.this.activity.forceShowNonet();
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                // The MIME type is passed on when present; otherwise the Content-Disposition
                // header is passed as the extra value.
                String extra = mimeType != null && !mimeType.isEmpty() ? mimeType : contentDisposition;
                // URLUtil.guessFileName builds a name from the URL, header and type, e.g. a URL
                // ending in report.pdf gives report.pdf.
                WebViewHelper.this.activity.downloadFile(url,
                    URLUtil.guessFileName(url, contentDisposition, mimeType), extra);
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                // A null hit result counts as UNKNOWN_TYPE and falls through to the text branch
                // with a null extra.
                int type = result == null ? WebView.HitTestResult.UNKNOWN_TYPE : result.getType();
                String extra = result == null ? null : result.getExtra();
                // For these image types extra is the image source URL; for the plain link type
                // below it is the link URL.
                if (type == WebView.HitTestResult.IMAGE_TYPE
                    || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    WebViewHelper.this.activity.onLongClickImage(extra);
                    return true;
                }
                if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    WebViewHelper.this.activity.onLongClickURL(extra);
                    return true;
                }
                WebViewHelper.this.activity.onLongClickText(extra);
                // Returning false lets the WebView's own long press, and with it text selection,
                // go ahead only when copying is enabled.
                return !copyTextEnabled;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebViewHelper.this.activity.onGestureTouchEvent(event);
                // Returning false leaves the event to the WebView, so scrolling and taps still
                // work while the activity sees every gesture.
                return false;
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goForward() {
        webView.goForward();
    }

    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    public void setUserAgent(String ua) {
        webView.getSettings().setUserAgentString(ua);
    }

    public void setWebProgress(WebProgress progress) {
        webProgress = progress;
    }

    public void setLoadingView(AVLoadingIndicatorView view) {
        loadingView = view;
    }

    public void setCopyTextEnabled(boolean enabled) {
        copyTextEnabled = enabled;
    }

    public void clearCookies() {
        CookieManager cookies = CookieManager.getInstance();
        // Null means no callback for the removal result; flush then writes the cookie store to
        // disk.
        cookies.removeAllCookies(null);
        cookies.flush();
        // true clears the disk cache files as well as the memory cache.
        webView.clearCache(true);
    }

    /** Hands the chosen file (null when cancelled) to the page's pending file input. */
    public void onFileChosen(Uri uri) {
        if (filePathCallback == null) return;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared after delivery so a later result does not reach an input that was already
        // answered.
        filePathCallback = null;
    }

    /** Runs a script in the page (UI thread). */
    public void callJs(String script) {
        // The script's result is discarded because no callback is given.
        webView.evaluateJavascript(script, null);
    }
}
