/*
 * Bridges the page and the app both ways. Methods marked @JavascriptInterface are called by page
 * script and forward to the share, login and push managers or to MainActivity. The on... callbacks
 * instead build a call to a named page function and send it through callPage. Calls that touch
 * views are posted with runOnUiThread, because bridge methods arrive off the UI thread. A single
 * static instance, set by init, lets other code reach the page callbacks.
 */
package com.brivafen.wrap.webview;

import android.webkit.JavascriptInterface;

import com.brivafen.app.MainActivity;
import com.brivafen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.share.GeTuiManager;
import app.share.QqManager;
import app.share.WeChatManager;

/** The JavaScript bridge "bfapp": page calls into the app and the app's callbacks toward the page. */
public class WebViewInjectInterface {

    /**
     * Replaced on each init call, and null until init has run.
     */
    public static WebViewInjectInterface instance;

    public final MainActivity activity;

    public WebViewInjectInterface(MainActivity activity) {
        this.activity = activity;
    }

    public static void init(MainActivity activity) {
        instance = new WebViewInjectInterface(activity);
    }

    /** Calls the page's function fn with the quoted value (no argument when value is null), on the UI thread. */
    public void callPage(String fn, String value) {
        // JSONObject.quote escapes the value and wraps it in double quotes, so value abc gives
        // onWXAuthResult("abc") and a null value gives onWXShareBack().
        final String script = fn + "(" + (value == null ? "" : JSONObject.quote(value)) + ")";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the helper is gone, the call is dropped without an error, so the page never
                // sees that result.
                if (activity.webViewHelper != null) activity.webViewHelper.callJs(script);
            }
        });
    }

    public void onScanResult(String result) {
        // A null result becomes an empty string, so the page still gets one argument:
        // onScanResult("").
        callPage("onScanResult", result == null ? "" : result);
    }

    public void onSystemShareBack() {
        callPage("onSystemShareBack", null);
    }

    public void onSystemShareImgBack() {
        callPage("onSystemShareImgBack", null);
    }

    public void onSystemShareImgsBack() {
        callPage("onSystemShareImgsBack", null);
    }

    /**
     * A null result likewise reaches the page as onQQLoginResult("").
     */
    public void onQQLoginResult(String result) {
        callPage("onQQLoginResult", result == null ? "" : result);
    }

    public void onWXAuthResult(String result) {
        callPage("onWXAuthResult", result == null ? "" : result);
    }

    public void onWXShareBack() {
        callPage("onWXShareBack", null);
    }

    // From the page (called on the bridge thread).

    @JavascriptInterface
    public void wxLogin() {
        WeChatManager.authorize();
    }

    @JavascriptInterface
    public void wxLaunchMiniProgram(String userName, String path) {
        WeChatManager.shareMiniProgram(userName, path);
    }

    @JavascriptInterface
    public void qqLogin() {
        // The QQ login is started from the UI thread, unlike the WeChat calls above, which run on
        // the bridge thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QqManager.login();
            }
        });
    }

    @JavascriptInterface
    public boolean bindAlias(String alias) {
        return GeTuiManager.bindAlias(alias);
    }

    @JavascriptInterface
    public boolean unbindAlias(String alias) {
        return GeTuiManager.unbindAlias(alias);
    }

    /** tags: comma-separated. */
    @JavascriptInterface
    public int setTags(String tags) {
        // Splits on commas and trims each piece, so "a, b" becomes {"a", "b"}. A null argument
        // sends an empty array, while an empty string sends one empty tag.
        String[] list = tags == null ? new String[0] : tags.split(",");
        for (int i = 0; i < list.length; ++i) list[i] = list[i].trim();
        return GeTuiManager.setTags(list);
    }

    @JavascriptInterface
    public String getClipboardText() {
        return Utils.getClipBoardText();
    }

    /** urls: a JSON array of image URLs. */
    @JavascriptInterface
    public void shareImages(String urls) {
        try {
            // If the argument is not a valid JSON array, the exception is logged and nothing is
            // shared.
            JSONArray array = new JSONArray(urls);
            final String[] imgs = new String[array.length()];
            // The URLs are copied into a final array, so the posted runnable can use them after
            // this method returns.
            for (int i = 0; i < imgs.length; ++i) imgs[i] = array.getString(i);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.shareMultipleImg(activity, imgs);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showAppbar() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showAppbar();
            }
        });
    }

    @JavascriptInterface
    public void hideAppbar() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideAppbar();
            }
        });
    }

    @JavascriptInterface
    public void restartApp(long delayMillis) {
        activity.restartSelf(delayMillis);
    }

    @JavascriptInterface
    public void cacheDownloadPath(String path) {
        activity.cacheDownloadPath(path);
    }
}
