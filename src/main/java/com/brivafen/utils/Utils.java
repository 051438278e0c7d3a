/*
 * Static helpers for an Android app built around MainActivity. They route configured button
 * actions to page navigation, menus, scanning and sharing. They share text and images through the
 * system chooser, fetch images over HTTP or from data URLs, and decode codes from bitmaps with
 * ZXing. Image sharing runs in stages: systemShareImg or shareMultipleImg set systemShareCode and
 * pass paths to MainActivity. downloadShareImgs then fills shareImgFiles on a worker thread and
 * posts MESSAGE_SHARE_DOWNLOAD, and onShareDownloadImgs picks the single or multiple chooser. QR
 * decoding likewise stores QRCodeResult and posts MESSAGE_QRCODE. All state is public static, is
 * written from worker threads, and most methods need MainActivity.instance to be set.
 */
package com.brivafen.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.brivafen.app.MainActivity;
import com.brivafen.wrap.config.AppConfig;
import com.brivafen.wrap.config.ButtonItem;
import com.brivafen.wrap.webview.WebViewInjectInterface;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import app.share.WeChatManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {
    public static final String TAG = "Utils";
    /**
     * Text of the last decoded code. decodeQRCodeFromUrl resets it to null, and it stays null when
     * nothing is found, so readers must check for null after MESSAGE_QRCODE.
     */
    public static String QRCodeResult = null;
    /**
     * Files saved for the pending image share. Each downloadShareImgs call replaces the list, and
     * onShareDownloadImgs reads it.
     */
    public static List<File> shareImgFiles = null;
    /**
     * Request code for the chooser's startActivityForResult. It stays -1 until one of the share
     * entry points stores a MainActivity request constant here.
     */
    public static int systemShareCode = -1;
    /**
     * Location of the button that started the scanner, written by action "5". It starts as a
     * non-null value, so the equals call in onQRCodeResult cannot throw before any scan.
     */
    public static String scanExtData = "";

    public static void _shareSingleImg(File file) {
        Intent shareIntent = new Intent();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            uri = FileProvider.getUriForFile(MainActivity.instance, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        MainActivity.instance.startActivityForResult(Intent.createChooser(shareIntent, "分享到"), Utils.systemShareCode);
    }

    /**
     * Does nothing for a null or empty list. Otherwise each file gets the same URI choice as
     * _shareSingleImg, and all are sent in one ACTION_SEND_MULTIPLE intent.
     */
    public static void _shareMultipleImgs() {
        if (shareImgFiles == null) return;
        if (shareImgFiles.size() == 0) {
            return;
        }
        Intent shareIntent = new Intent();
        ArrayList<Uri> iurls = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            for (File image : shareImgFiles) {
                iurls.add(FileProvider.getUriForFile(MainActivity.instance, getPackageName() + ".fileprovider", image));
            }
        } else {
            for (File image : shareImgFiles) {
                iurls.add(Uri.fromFile(image));
            }
        }
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/png");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, iurls);
        MainActivity.instance.startActivityForResult(Intent.createChooser(shareIntent, "Share"), Utils.systemShareCode);
    }

    /**
     * The density is read once and cached in mDensity, so later calls ignore their context. Adding
     * 0.5 rounds positive results to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28.0, so 28.
     */
    public static int dpToPx(Context context, float dp) {
        if (mDensity < 0)
            mDensity = context.getResources().getDisplayMetrics().density;
        return (int) (mDensity * dp + 0.5f);
    }

    /**
     * A value of -1 means the density has not been read yet.
     */
    public static float mDensity = -1;

    public static String getPackageName() {
        return MainActivity.instance.getPackageName();
    }

    /**
     * Returns "" when the package lookup fails, so callers never get null.
     */
    public static String getVersionName() {
        PackageManager packageManager = MainActivity.instance.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo != null ? packInfo.versionName : "";

    }


    /**
     * Only the first clip item is read. Null comes back when the clipboard is empty or that item
     * has no text form.
     */
    public static String getClipBoardText() {
        ClipboardManager clipboard = (ClipboardManager) MainActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).getText();
            return text != null ? text.toString() : null;
        }
        return null;
    }

    /**
     * Non-string metadata values come back as their String.valueOf text; an integer 5, for
     * example, gives "5". Any exception is logged and also gives "".
     */
    public static String getMeta(Context context, String key) {
        String msg = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives "", as does a missing metadata bundle (it throws and is caught).
            Object value = applicationInfo.metaData.get(key);
            msg = value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * checkButtonItemOpen gates the action first, so a button tied to a disabled feature does
     * nothing. Codes "6" and "7" load btn.url in MainActivity or in an outside viewer. Code "9"
     * shares btn.url with btn.msg. Code "11" passes the current page URL to WeChatManager.
     */
    public static void doBtnAction(Context context, ButtonItem btn, String location) {
        if (!checkButtonItemOpen(btn)) return;
        switch (btn.action) {
            case "6":
                // A missing or empty URL skips the action quietly.
                if (btn.url == null || btn.url.isEmpty()) break;
                if (context instanceof MainActivity)
                    ((MainActivity) context).loadUrl(btn.url);
                break;
            case "7":
                if (btn.url == null || btn.url.isEmpty()) break;
                doOpenWeb(context, btn.url);
                break;
            case "9":
                if (btn.url == null || btn.url.isEmpty()) break;
                // Code "9" casts the context to MainActivity without an instanceof check, unlike
                // the other branches.
                systemShareText((MainActivity) context, btn.url, btn.msg);
                break;
            case "11":
                if (context instanceof MainActivity) {
                    WeChatManager.requestWebpageShare("微信分享", "分享", ((MainActivity) context).getUrl(), "2");
                }
                break;
            default:
                // Action codes not handled here, such as "1" to "5", "8", "10" and "97" to "99",
                // fall through to doAppAction along with the location.
                doAppAction(context, btn.action, location);
        }
    }

    /**
     * Each code tied to an optional config section is allowed only when that section exists and
     * its open flag is exactly "1". Codes "9" and "10" both follow the share section, and "11"
     * follows WeChatManager.isWxEnabled. Every other code returns true.
     */
    public static boolean checkButtonItemOpen(ButtonItem btn) {
        switch (btn.action) {
            case "10":
            case "9": {
                return AppConfig.Instance.share != null && AppConfig.Instance.share.open.equals("1");
            }
            case "5": {
                return AppConfig.Instance.scan != null && AppConfig.Instance.scan.open.equals("1");
            }
            case "99":
                return AppConfig.Instance.drawer != null && AppConfig.Instance.drawer.open.equals("1");
            case "98":
                return AppConfig.Instance.bottomBar != null && AppConfig.Instance.bottomBar.open.equals("1");
            case "97":
                return AppConfig.Instance.dropdownBar != null && AppConfig.Instance.dropdownBar.open.equals("1");
            case "11":
                return WeChatManager.isWxEnabled();
        }
        return true;
    }

    /**
     * Each branch acts only when the context is a MainActivity, and unknown codes are just logged.
     * Code "8" opens the current page in an outside viewer. Code "10" shares the current URL with
     * a default prefix.
     */
    public static void doAppAction(Context context, String nameAction, String location) {
        Log.i(TAG, "doAppAction: " + nameAction);
        switch (nameAction) {
            case "99":
                if (context instanceof MainActivity) {
                    ((MainActivity) context).toggleSlideMenu();
                }
                break;
            case "98":
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showBottomDialog();
                }
                break;
            case "1":
                if (context instanceof MainActivity) {
                    ((MainActivity) context).loadMainPage();
                }
                break;
            case "2":
                if (context instanceof MainActivity) {
                    ((MainActivity) context).goForward();
                }
                break;
            case "3":
                if (context instanceof MainActivity) {
                    ((MainActivity) context).goBack();
                }
                break;
            case "4":
                if (context instanceof MainActivity) {
                    ((MainActivity) context).reload();
                }
                break;
            case "5": {
                // Stored before the scanner opens so that onQRCodeResult can tell where the scan
                // came from.
                Utils.scanExtData = location;
                if (context instanceof MainActivity) {
                    ((MainActivity) context).openScanQRCode();
                }
                break;
            }
            case "8":
                if (context instanceof MainActivity) {
                    String url = ((MainActivity) context).getUrl();
                    if (url != null && !url.isEmpty())
                        doOpenWeb(context, url);
                }
                break;
            case "10":
                if (context instanceof MainActivity) {
                    MainActivity act = ((MainActivity) context);
                    String url = act.getUrl();
                    if (url != null && !url.isEmpty())
                        systemShareText(act, url, "分享");
                }
                break;
            case "97":
                if (context instanceof MainActivity)
                    ((MainActivity) context).toggleMenuDown(location);
                break;
        }
    }


    /**
     * Opens the URI in whatever app handles ACTION_VIEW for it. If no app does, startActivity
     * throws ActivityNotFoundException, which is not caught here.
     */
    public static void doOpenWeb(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed when the context is not an Activity, such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A toast must be shown from the UI thread. A caller whose thread is named "main" shows it
     * directly; any other caller posts it through runOnUiThread.
     */
    public static void safeShowToast(Activity ctx, String msg) {
        if ("main".equals(Thread.currentThread().getName())) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The network and disk work runs on a new thread, because Android forbids network I/O on the
     * main thread. The image is written as PNG to Pictures under the external storage root, named
     * with the current time in milliseconds.
     */
    public static void saveUrlToPicture(String url) {

        new Thread() {
            public void run() {
                try {
                    Bitmap bitmap = downloadImg(url);
                    // A failed download ends the thread with no toast of either kind.
                    if (bitmap == null) return;
                    String fileName = System.currentTimeMillis() + ".png";
                    File path = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
                    // mkdir creates only this last directory and needs its parent to exist.
                    if (!path.exists()) path.mkdir();
                    File savedFile = new File(path, fileName);
                    try (FileOutputStream fos = new FileOutputStream(savedFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    }
                    // A write failure goes to the failure toast below, so the success toast
                    // follows only a file that was written.
                    safeShowToast(MainActivity.instance, "保存相册成功");
                    Uri uri = Uri.fromFile(savedFile);
                    // 通知图库更新
                    Application application = MainActivity.instance.getApplication();
                    // Asks the media scanner to index the new file so that the gallery shows it.
                    application.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                    safeShowToast(MainActivity.instance, "保存相册失败");
                }
            }
        }.start();

    }

    /**
     * The request code is set before the path is passed on, so the later chooser result carries
     * REQUEST_SYSTEM_SHARE_IMG.
     */
    public static void systemShareImg(MainActivity act, String imgPath) {
        systemShareCode = MainActivity.REQUEST_SYSTEM_SHARE_IMG;
        List<String> imgs = new ArrayList<>();
        imgs.add(imgPath);
        MainActivity.instance.systemShareWithPermission(imgs);
    }

    /**
     * Same flow as systemShareImg, but with REQUEST_SYSTEM_SHARE_IMGS as the request code.
     */
    public static void shareMultipleImg(MainActivity act, String[] imgs) {
        systemShareCode = MainActivity.REQUEST_SYSTEM_SHARE_IMGS;
        // Arrays.asList returns a fixed-size list that is backed by the array.
        List<String> imgList = Arrays.asList(imgs);
        MainActivity.instance.systemShareWithPermission(imgList);
    }

    /**
     * The shared text, which is also the chooser title, is the message, a space and then the URL.
     */
    public static void systemShareText(MainActivity act, String url, String msg) {
        systemShareCode = MainActivity.REQUEST_SYSTEM_SHARE;
        if (msg == null || msg.isEmpty()) msg = "分享";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg + " " + url);
        act.startActivityForResult(Intent.createChooser(sendIntent, msg + " " + url), systemShareCode);
    }

    /**
     * Clears the old result first so that a failure cannot report a stale code. Downloading runs
     * on one thread, and decodeImage starts another for decoding.
     */
    public static void decodeQRCodeFromUrl(String url) {
        // Only the download step can reach the catch below. Its exceptions, such as a malformed
        // data URL, still post MESSAGE_QRCODE, with the result left null.
        QRCodeResult = null;
        new Thread() {
            public void run() {
                try {
                    Bitmap bitmap = downloadImg(url);
                    decodeImage(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    MainActivity.instance.sendEmptyMessage(MainActivity.MESSAGE_QRCODE);
                }
            }
        }.start();
    }

    /**
     * The message is posted whether or not decoding succeeded, so MESSAGE_QRCODE alone does not
     * mean a code was found.
     */
    public static void decodeImage(Bitmap bitmap) {
        new Thread() {
            public void run() {
                // A null bitmap is accepted here, because handleQRCodeFromBitmap returns null for
                // it.
                Result result = handleQRCodeFromBitmap(bitmap);
                if (result != null)
                    QRCodeResult = result.getText();
                // Posted after QRCodeResult is written, so the receiver sees the new value.
                MainActivity.instance.sendEmptyMessage(MainActivity.MESSAGE_QRCODE);
            }
        }.start();
    }

    /**
     * Returns null when the HTTP status is not 200, when the stream is not a decodable image, or
     * when a network exception is caught.
     */
    public static Bitmap downloadImg(String url) {
        Bitmap bitmap = null;
        if (url.startsWith("data:")) {// 图片为base64
            // The data-URL path sits outside any try block, so decoding errors reach the caller.
            // saveUrlToPicture and decodeQRCodeFromUrl catch them, and downloadShareImgs stops its
            // loop.
            String base64 = url.substring(url.indexOf(","));
            Log.d(TAG, "decodeQRCodeFromUrl base64:" + base64);
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            try {
                URL mURL = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // Only a plain 200 response is decoded; other statuses, including redirects the
                // connection does not follow, give null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream is = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Images are saved to Pictures under the external storage root.
     */
    public static void downloadShareImgs(List<String> urls) {
        // A fresh list replaces the shared one and this worker adds only to its own list, so files
        // from an earlier share, or from a worker still running, are not resent.
        final List<File> files = shareImgFiles = new ArrayList<>();
        Log.d(TAG, "downloadShareImgs url:" + urls.toString());
        new Thread() {
            public void run() {
                try {
                    // A URL that gives no bitmap, or that fails to save, is skipped. A thrown
                    // exception instead stops the whole loop.
                    for (int i = 0; i < urls.size(); i++) {
                        try {
                            Bitmap bitmap = downloadImg(urls.get(i));
                            File file = null;
                            if (bitmap != null) {
                                file = saveImage(bitmap, new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES));
                            }
                            if (file != null) files.add(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                } finally {
                    // The finally block means the message is posted even after an error, so
                    // sharing goes ahead with whatever files were saved, possibly none.
                    MainActivity.instance.handler.sendEmptyMessage(MainActivity.MESSAGE_SHARE_DOWNLOAD);
                }
            }
        }.start();

    }

    /**
     * Creates the directory if needed and writes a PNG named after the current time in
     * milliseconds; PNG is lossless, so the quality value has no effect. Any failure returns null,
     * which callers use to skip the image.
     */
    public static File saveImage(Bitmap bm, File dir) {
        File file = null;
        if (!dir.exists())
            dir.mkdir();
        try {
            file = new File(dir, System.currentTimeMillis() + ".png");
            Log.d(TAG, "saveImage path:" + file.getAbsolutePath());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * A single file goes through ACTION_SEND and two or more through ACTION_SEND_MULTIPLE. A null
     * or empty list does nothing.
     */
    public static void onShareDownloadImgs() {
        if (shareImgFiles == null) return;
        if (shareImgFiles.size() == 0) {
            return;
        }
        if (shareImgFiles.size() == 1) {
            _shareSingleImg(shareImgFiles.get(0));
        } else {
            _shareMultipleImgs();
        }
    }

    public static void onQRCodeResult(String result) {
        if (scanExtData.equals("menu") && isWebUrl(result)) {
            MainActivity.instance.loadUrl(result);
        } else
            WebViewInjectInterface.instance.onScanResult(result);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Returns "" on a non-200 status or any exception, so callers cannot tell an empty body from a
     * failure.
     */
    public static String httpGetString(String gotoUrl) {
        String result = "";
        try {
            HttpURLConnection urlconn = (HttpURLConnection) new URL(gotoUrl).openConnection();
            urlconn.setConnectTimeout(5000);
            urlconn.setRequestMethod("GET");
            if (urlconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line = "";
                StringBuilder sb = new StringBuilder();
                try (InputStream is = urlconn.getInputStream();
                     BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    // readLine drops line terminators, so lines are joined without newlines:
                    // "a\nb" becomes "ab". The reader uses the platform default charset, which is
                    // UTF-8 on Android.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                }
                result = sb.toString();
            }
            urlconn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //获取assets目录下面的文件
    public static String readAssetString(Context context, String fileName) {
        // Lines are joined without newlines, as in httpGetString. A missing asset is logged and
        // gives "".
        StringBuilder sb = new StringBuilder();
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Lines are joined without newlines. A missing or unreadable file is logged and gives "", or
     * the text read before the error.
     */
    public static String readFileString(File file) {
        StringBuilder sb = new StringBuilder();
        try (FileInputStream is = new FileInputStream(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 解析二维码图片
     *
     * @param bitmap bitmap
     * @return 解码结果，失败时为 null
     */
    public static Result handleQRCodeFromBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        } else {
            // The bitmap is downscaled first, which bounds the size of the pixel array below.
            bitmap = getSmallerBitmap(bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The array holds one ARGB int per pixel. RGBLuminanceSource turns these into
            // luminance values, and HybridBinarizer turns those into black and white using local
            // thresholds.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            try {
                Map<DecodeHintType, Object> hints = new HashMap<>();
                // TRY_HARDER trades speed for accuracy. With no format hint, MultiFormatReader
                // tries every format it supports, so the result may be a barcode and not only a QR
                // code.
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                // 对图像进行解码
                return multiFormatReader.decode(binaryBitmap, hints);
            } catch (NotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Leaves images under 3,000,000 pixels as they are. Larger images are scaled on each side by
     * 1/sqrt(i), which divides the pixel count by about i.
     */
    public static Bitmap getSmallerBitmap(Bitmap bitmap) {
        //用来取出图片的像素数
        int size = bitmap.getWidth() * bitmap.getHeight();
        //与基准像素数的整数倍数
        int i = size / 1500000;
        // Integer division makes i equal to 1 for anything up to 2,999,999 pixels.
        if (i <= 1) {
            return bitmap;
        } else {
            //缩放比例
            Matrix matrix = new Matrix();

            // Example: 4000x3000 is 12,000,000 pixels, so i = 8 and the scale is about 0.354. That
            // gives roughly 1414x1061, close to 1,500,000 pixels.
            matrix.postScale((float) (1 / Math.sqrt(i)), (float) (1 / Math.sqrt(i)));
            // 得到新的图片
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
    }

    /**
     * Returns true once the clip is set. Any exception, such as MainActivity.instance being null,
     * is logged and returns false.
     */
    public static boolean copyToClipboard(String str) {
        try {
            ClipboardManager clipboard = (ClipboardManager) MainActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, str);
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
