/*
 * Robolectric tests that drive MainActivity's native features through the same entry points the
 * page and its buttons use: button actions, scanning, long-press menus, the file chooser, image
 * sharing, restarting and installing a downloaded APK. Each test calls start() to build the
 * activity, then fires callbacks directly on shadows and idles the main looper. It then checks the
 * intents started, toasts, dialogs and the last JavaScript evaluated on the WebView. Tests that
 * need real image bytes call serve() first, which starts a local HTTP server that tearDown stops.
 * Some tests change static settings such as AppConfig.Instance fields and WeChatManager.wxEnabled.
 */
package com.brivafen.app;

import static android.Manifest.permission.*;
import static android.webkit.WebView.HitTestResult.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.os.Process;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import app.share.WeChatManager;
import com.brivafen.service.KillSelfService;
import com.brivafen.utils.Utils;
import com.brivafen.wrap.config.*;
import com.brivafen.wrap.webview.WebViewInjectInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import java.io.*;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.function.Supplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Native graphics mode gives bitmaps real pixels, so the PNG bytes built here hold a QR code that
 * can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebBridgeTest {
    /**
     * The FileProvider authority expected on content URIs the app hands out for camera output,
     * shared images and the APK; tests compare only this authority.
     */
    static final String AUTH = "com.solvinia.PSNLYYAZ.fileprovider";
    Application app = RuntimeEnvironment.getApplication();
    MainActivity act;
    WebView web;
    /**
     * The object registered under the JavaScript interface name "bfapp", called directly as page
     * script would call it.
     */
    WebViewInjectInterface page;
    HttpServer server;
    String base;
    /**
     * Every value the file chooser callback receives, in order; a cancelled choice adds null, as
     * fileChooserReturnsToPage checks.
     */
    List<Uri[]> chosen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A static field, so it is cleared before each test to keep a value from an earlier test
        // out.
        Utils.scanExtData = "";
        // FileProvider caches its roots statically: drop those naming an earlier test's temp dirs
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Only tests that called serve() set server; stop(0) closes it without waiting for open
        // exchanges.
        if (server != null) server.stop(0);
    }

    void start() {
        // setup() runs the lifecycle through resume; idle() then runs anything it posted before
        // the WebView is read.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        web = act.webViewHelper.webView;
        // The cast fails the test if "bfapp" is not a WebViewInjectInterface.
        page = (WebViewInjectInterface) shadowOf(web).getJavascriptInterface("bfapp");
    }

    /** /qr.png: a QR code of qrText; other paths: a plain PNG. */
    void serve(String qrText) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 240, 240);
        int[] px = new int[240 * 240];
        // Row-major fill from the 240 by 240 matrix: index i is column i % 240 and row i / 240,
        // e.g. i = 481 gives x 1, y 2.
        for (int i = 0; i < px.length; i++) px[i] = m.get(i % 240, i / 240) ? Color.BLACK : Color.WHITE;
        byte[] qr = png(Bitmap.createBitmap(px, 240, 240, Bitmap.Config.ARGB_8888));
        // A blank 20 by 20 bitmap with no QR code in it, used to reach the "not recognised" path.
        byte[] plain = png(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // Port 0 lets the system choose a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Any other path, such as /a.png or /b.png, gets the plain image.
            byte[] body = ex.getRequestURI().getPath().equals("/qr.png") ? qr : plain;
            // The exact body length is sent as the content length before the body is written.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that fall due, so a
        // delayed callback can be checked before and at its time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    <T> T await(Supplier<T> s) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s). Each round idles the main looper first
        // so results posted from background work are delivered. It returns the first non-null
        // value.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            idle();
            T v = s.get();
            if (v != null) return v;
        }
        throw new AssertionError("timed out");
    }

    void awaitToast(String text) throws InterruptedException {
        // Only the latest toast counts, so an earlier toast with the same text that was since
        // replaced does not match.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
    }

    String js() {
        // The most recent script passed to the WebView, or null if none yet; pageSharesImages
        // relies on that null.
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    Intent next() {
        // Takes the intent off the shadow's queue, so each call consumes one; null when nothing
        // was started.
        return shadowOf(app).getNextStartedActivity();
    }

    IntentForResult nextForResult() {
        return shadowOf(act).getNextStartedActivityForResult();
    }

    static Intent inner(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** As header/footer buttons call it ("menu" for scan). */
    void btn(String action, String url) {
        ButtonItem b = new ButtonItem();
        b.action = action;
        b.url = url;
        b.msg = "看看";
        Utils.doBtnAction(act, b, action.equals("5") ? "menu" : "");
        idle();
    }

    boolean longPress(int type, String extra) {
        // The hit test result is set before the listener runs because the listener reads it; the
        // return value tells whether the long press was consumed.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        boolean consumed = shadowOf(web).getOnLongClickListener().onLongClick(web);
        idle();
        return consumed;
    }

    static TextView item(String title) {
        // Returns null when the latest dialog has no view with that title, which tests use to
        // assert that an item is missing.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title);
    }

    static TextView find(View v, String title) {
        // Depth-first search in child order; contentEquals compares the view's CharSequence text
        // exactly, and the first match wins.
        if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), title);
            if (t != null) return t;
        }
        return null;
    }

    void tap(String title) {
        // A missing item makes item() return null, so tapping it throws.
        item(title).performClick();
        idle();
    }

    void chooseFile(String accept) {
        // chosen::add serves as the ValueCallback; the params ask for one file of a single accept
        // type, without capture.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        idle();
    }

    @Test
    public void buttonActions() throws Exception {
        start();
        for (String url : new String[]{"https://example.com/a", "https://example.com/b"}) {
            btn("6", url);
            // History is pushed by hand so actions 3 and 2 have entries to go back and forward
            // through.
            shadowOf(web).pushEntryToHistory(url);
        }
        assertEquals("https://example.com/b", web.getUrl());
        // As asserted: 3 goes back, 2 forward, 4 reloads, 1 loads appUrl, 7 and 8 open a view
        // intent, 9 and 10 share text.
        btn("3", "");
        assertEquals("https://example.com/a", web.getUrl());
        btn("2", "");
        assertEquals("https://example.com/b", web.getUrl());
        btn("4", "");
        assertEquals(1, shadowOf(web).getReloadInvocations());
        btn("1", "");
        assertEquals(AppConfig.Instance.appUrl, web.getUrl());
        btn("7", "https://example.com/out");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/out"), view.getData());
        btn("8", "");
        assertEquals(Uri.parse(AppConfig.Instance.appUrl), next().getData());
        btn("9", "https://example.com/s");
        assertEquals("看看 https://example.com/s", inner(next()).getStringExtra(Intent.EXTRA_TEXT));
        btn("10", "");
        assertEquals("分享 " + AppConfig.Instance.appUrl, inner(next()).getStringExtra(Intent.EXTRA_TEXT));
        act.onActivityResult(MainActivity.REQUEST_SYSTEM_SHARE, Activity.RESULT_OK, null);
        // onSystemShareBack() is evaluated only after a delay, so looper time is advanced by 1000
        // ms.
        idleFor(1000);
        assertEquals("onSystemShareBack()", js());

        // With share.open "0" and no scan config, actions 9, 10 and 5 start nothing and request no
        // permission.
        AppConfig.Instance.share.open = "0";
        AppConfig.Instance.scan = null;
        btn("9", "https://example.com/s");
        btn("10", "");
        btn("5", "");
        assertNull(next());
        assertNull(shadowOf(act).getLastRequestedPermission());

        WeChatManager.wxEnabled = false;
        btn("11", "");
        assertNull(ShadowDialog.getLatestDialog());
        WeChatManager.wxEnabled = true;
        // The WeChat SDK's expected signature is read by reflection so the package installed below
        // carries it.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wx);
        btn("11", "");
        assertNotNull(item("微信好友"));
        // Action 11 then shows a dialog offering "微信好友" and keeps appUrl as the pending URL.
        assertEquals(AppConfig.Instance.appUrl, WeChatManager.pendingUrl);
    }

    @Test
    public void scanOpensScannerAndRoutesResult() {
        start();
        btn("5", "");
        assertEquals(MainActivity.REQUEST_CAMERA_PERM, shadowOf(act).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(CAMERA);
        // Result 0 is PERMISSION_GRANTED; only after it does the activity start the scanner for
        // REQUEST_SCAN.
        act.onRequestPermissionsResult(MainActivity.REQUEST_CAMERA_PERM, new String[]{CAMERA}, new int[]{0});
        idle();
        IntentForResult scan = nextForResult();
        assertEquals(MainActivity.REQUEST_SCAN, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // the stand-in scanner finishes without a result: deliver what a scanner returns
        Intent res = new Intent().putExtra("result_type", 1).putExtra("result_string", "https://example.com/scanned");
        shadowOf(act).receiveResult(scan.intent, Activity.RESULT_OK, res);
        idle();
        assertEquals("https://example.com/scanned", web.getUrl());

        // result_type 2 gives the failure toast instead of loading anything.
        act.onActivityResult(MainActivity.REQUEST_SCAN, Activity.RESULT_OK, new Intent().putExtra("result_type", 2));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        btn("5", "");
        // Permission is already held, so the scanner starts at once; a non-URL result such as
        // "hello" goes to the page as onScanResult rather than being loaded.
        shadowOf(act).receiveResult(nextForResult().intent, Activity.RESULT_OK, res.putExtra("result_string", "hello"));
        idle();
        assertEquals("onScanResult(\"hello\")", js());
    }

    @Test
    public void longPressImageMenu() throws Exception {
        serve("hello-qr");
        start();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        String img = base + "/qr.png";
        // An image long press is consumed and its menu offers saving but no "open in browser".
        assertTrue(longPress(IMAGE_TYPE, img));
        assertNotNull(item("保存图片"));
        assertNull(item("在浏览器打开"));
        tap("识别二维码");
        assertEquals("onScanResult(\"hello-qr\")", await(this::js));

        // /a.png is served as the blank image, so recognition reports no QR code.
        longPress(IMAGE_TYPE, base + "/a.png");
        tap("识别二维码");
        awaitToast("未识别到二维码");

        // A plain file named Pictures blocks the album directory, so the first save fails. Once it
        // is deleted the save succeeds and Pictures holds exactly one file.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        assertTrue(pictures.createNewFile());
        longPress(IMAGE_TYPE, img);
        tap("保存图片");
        awaitToast("保存相册失败");
        assertTrue(pictures.delete());
        longPress(IMAGE_TYPE, img);
        tap("保存图片");
        awaitToast("保存相册成功");
        assertEquals(1, pictures.list().length);

        longPress(IMAGE_TYPE, img);
        tap("复制图片链接");
        assertEquals(img, page.getClipboardText());

        // An image inside a link also offers system sharing, which shares a content URI under AUTH
        // for REQUEST_SYSTEM_SHARE_IMG.
        longPress(SRC_IMAGE_ANCHOR_TYPE, img);
        tap("系统分享");
        IntentForResult share = await(this::nextForResult);
        assertEquals(MainActivity.REQUEST_SYSTEM_SHARE_IMG, share.requestCode);
        assertEquals(AUTH, ((Uri) inner(share.intent).getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void longPressLinkAndText() {
        start();
        String link = "https://example.com/link";
        assertTrue(longPress(SRC_ANCHOR_TYPE, link));
        assertNull(item("保存图片"));
        tap("在浏览器打开");
        assertEquals(Uri.parse(link), next().getData());
        longPress(SRC_ANCHOR_TYPE, link);
        tap("复制链接");
        assertEquals(link, page.getClipboardText());
        assertFalse(longPress(UNKNOWN_TYPE, null)); // copyText on: the WebView selects the text

        // start() builds a new activity so the changed setting applies; an unknown target is now
        // consumed instead of left for text selection.
        AppConfig.Instance.longPress.copyText = "0";
        start();
        assertTrue(longPress(UNKNOWN_TYPE, null));
        Object before = ShadowDialog.getLatestDialog();
        AppConfig.Instance.longPress.open = "0";
        longPress(SRC_ANCHOR_TYPE, link);
        // With longPress.open "0" a link long press shows no new dialog, so the latest dialog is
        // the same object.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fileChooserReturnsToPage() {
        start();
        chooseFile("image/*");
        assertNotNull(item("拍照"));
        assertNull(item("视频文件"));
        assertNull(item("录像"));
        tap("相册");
        IntentForResult pick = nextForResult();
        assertEquals(MainActivity.REQUEST_IMG_PICKER, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, inner(pick.intent).getAction());
        Uri img = Uri.parse("content://media/external/images/1");
        act.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(img));
        assertArrayEquals(new Uri[]{img}, chosen.get(0));

        chooseFile("image/*");
        ShadowDialog.getLatestDialog().cancel();
        idle();
        // Cancelling the dialog and a RESULT_CANCELED pick each deliver null. An empty accept type
        // also lists video items.
        chooseFile("");
        assertNotNull(item("视频文件"));
        tap("相册");
        act.onActivityResult(nextForResult().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(null, null), chosen.subList(1, 3));

        shadowOf(app).grantPermissions(CAMERA);
        chooseFile("image/*");
        tap("拍照");
        IntentForResult cam = nextForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(AUTH, out.getAuthority());
        // RESULT_OK with no data returns the EXTRA_OUTPUT URI the camera intent was given.
        act.onActivityResult(cam.requestCode, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{out}, chosen.get(3));
    }

    @Test
    public void pageSharesImages() throws Exception {
        serve("x");
        start();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Both URLs get the plain image; the app downloads them and sends both in one
        // ACTION_SEND_MULTIPLE chooser.
        page.shareImages("[\"" + base + "/a.png\",\"" + base + "/b.png\"]");
        IntentForResult share = await(this::nextForResult);
        assertEquals(MainActivity.REQUEST_SYSTEM_SHARE_IMGS, share.requestCode);
        Intent send = inner(share.intent);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        act.onActivityResult(share.requestCode, Activity.RESULT_OK, null);
        // The callback runs 1000 ms after the result: nothing at 900 ms, present after 100 ms
        // more.
        idleFor(900);
        assertNull(js());
        idleFor(100);
        assertEquals("onSystemShareImgsBack()", js());
    }

    @Test
    public void pageRestartsApp() {
        start();
        // Cleared so the next started service is the one restartApp starts.
        shadowOf(app).clearStartedServices();
        // Starts KillSelfService with this package's name and delay 500, then kills the app's own
        // process, which the shadow only records.
        page.restartApp(500);
        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals(KillSelfService.class.getName(), svc.getComponent().getClassName());
        assertEquals(app.getPackageName(), svc.getStringExtra("packageName"));
        assertEquals(500, svc.getLongExtra("delayed", 0));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Robolectric.buildService(KillSelfService.class, svc).create().startCommand(0, 1);
        // The service starts MainActivity once the delay has passed: nothing at 450 ms, the
        // activity at 500 ms.
        idleFor(450);
        assertNull(next());
        idleFor(50);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Answers a download's MIME type from its request, which ShadowDownloadManager's cursor lacks. */
    @Implements(DownloadManager.class)
    public static class ShadowTypedDownloads extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            DownloadManager.Request r = getRequest(id);
            // getRequest answers null for an unknown id; a request with no MIME type yields the
            // text "null" through String.valueOf.
            return r == null ? null : String.valueOf(((ShadowRequest) Shadow.extract(r)).getMimeType());
        }
    }

    void completeDownload(String mime) {
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        // The shadow manager only records the request; the URL is never fetched, and the
        // completion broadcast is sent by hand with its id.
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/f")).setMimeType(mime));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    @Test
    @Config(shadows = ShadowTypedDownloads.class)
    public void systemApkDownloadInstalls() {
        start();
        // The cached path tells the app which file a completed download is. A zip completion
        // starts nothing; an APK completion starts ACTION_VIEW with the package-archive type and a
        // content URI under AUTH.
        page.cacheDownloadPath(new File(Environment.getExternalStorageDirectory(), "Download/app.apk").getPath());
        completeDownload("application/zip");
        assertNull(next());
        completeDownload("application/vnd.android.package-archive");
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(AUTH, install.getData().getAuthority());
    }
}
