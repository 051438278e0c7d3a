/*
 * Robolectric tests that drive the page bridge and MainActivity through the WeChat, QQ and push
 * flows, checking both what the app sends out and what comes back to the page. start builds
 * MainActivity and takes the bridge registered as bfapp. install adds a fake installed package.
 * record swaps the WeChat API for a proxy that captures sendReq requests into sent. Responses are
 * fed in through wxCallback, and js or pageResult reads the last script the app evaluated in the
 * web view.
 */
package app.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.os.Looper;
import android.util.Base64;
import android.view.*;
import android.widget.TextView;
import com.brivafen.app.MainActivity;
import com.brivafen.wrap.config.AppConfig;
import com.brivafen.wrap.webview.WebViewInjectInterface;
import com.igexin.sdk.PushManager;
import com.solvinia.PSNLYYAZ.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.*;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.lang.reflect.*;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {
    Application app = RuntimeEnvironment.getApplication();
    MainActivity act;
    WebViewInjectInterface page;
    List<BaseReq> sent = new ArrayList<>();

    void install(String pkg) throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        // The fake WeChat package gets the signature stored in the SDK's WX_APP_SIGNATURE field,
        // which is read by reflection because it is not public.
        if (pkg.equals("com.tencent.mm")) {
            Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            sig.setAccessible(true);
            p.signatures = new Signature[] {new Signature((String) sig.get(null))};
        }
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    void start() {
        // setup runs the activity through create, start and resume, and idle then runs any work
        // posted to the main looper.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Takes the bridge object the activity registered under bfapp, so the tests call it just
        // as page script would.
        page = (WebViewInjectInterface) shadowOf(act.webViewHelper.webView).getJavascriptInterface("bfapp");
        // An empty secret makes the auth callback pass the bare code to the page; the token test
        // sets a secret only after start.
        WeChatManager.appSecret = "";
    }

    void record() {
        IWXAPI real = WeChatManager.wxApi;
        // Only sendReq is intercepted, and the real send is skipped; sent.add returns true, which
        // serves as sendReq's boolean result. Every other method goes to the real API, which is
        // why each test calls record after start.
        WeChatManager.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
            (p, m, a) -> m.getName().equals("sendReq") ? sent.add((BaseReq) a[0]) : m.invoke(real, a));
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * May be null when nothing has been evaluated yet, so callers that poll wrap it in
     * String.valueOf.
     */
    String js() { return shadowOf(act.webViewHelper.webView).getLastEvaluatedJavascript(); }

    /** The URL-encoded JSON the app last gave the page's function fn. */
    JSONObject pageResult(String fn) throws Exception {
        String call = js();
        // Strips fn(" and ") and URL-decodes the rest, so
        // onWXAuthResult("%7B%22code%22%3A%22abc%22%7D") yields the object {"code":"abc"}.
        assertTrue(call, call.startsWith(fn + "(\"") && call.endsWith("\")"));
        return new JSONObject(URLDecoder.decode(call.substring(fn.length() + 2, call.length() - 2), "UTF-8"));
    }

    static boolean tap(String text) { return tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text); }

    /**
     * Walks the view tree depth first and clicks the first TextView whose text matches. It returns
     * false when nothing matches or when the matched view has no click listener.
     */
    static boolean tap(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    WXEntryActivity wxCallback(BaseResp resp) {
        // Only created, not resumed, because the test hands the response straight to onResp.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(resp);
        idle();
        return entry;
    }

    @Test
    public void weChatLoginSendsAuthAndPassesCodeOrCancelToPage() throws Exception {
        install("com.tencent.mm");
        start();
        page.wxLogin();
        Intent toWx = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWx.getComponent().getPackageName());
        // The auth request is sent as an intent to the WeChat package with state wechat_sdk_auth.
        assertEquals("wechat_sdk_auth", new SendAuth.Req(toWx.getExtras()).state);

        SendAuth.Resp ok = new SendAuth.Resp();
        ok.code = "abc";
        // The entry activity finishes itself once it has passed the response on.
        assertTrue(wxCallback(ok).isFinishing());
        assertEquals("onWXAuthResult(\"abc\")", js());
        // A default response has a null code, which reaches the page as an empty argument.
        wxCallback(new SendAuth.Resp());
        assertEquals("onWXAuthResult(\"\")", js());
    }

    /**
     * Static because URL.setURLStreamHandlerFactory may be set only once per JVM. The handler
     * reads this port on each connection, so a later run still reaches its own new server.
     */
    static int weChatApiPort;

    @Test
    public void weChatLoginWithAppSecretFetchesTokenAndUserInfo() throws Exception {
        List<String> queries = new ArrayList<>();
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", ex -> {
            queries.add(ex.getRequestURI().getRawQuery());
            // The path decides the reply: the token endpoint returns a token and openid, and any
            // other path returns user info.
            byte[] b = (ex.getRequestURI().getPath().endsWith("access_token")
                ? "{\"access_token\":\"tok\",\"openid\":\"oid\"}" : "{\"nickname\":\"nick\"}").getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        api.start();
        // the WeChat API is reached over https: this JVM sends https to the local server instead
        if (weChatApiPort == 0) URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return new URL("http://127.0.0.1:" + weChatApiPort + u.getFile()).openConnection();
            }
        });
        weChatApiPort = api.getAddress().getPort();
        install("com.tencent.mm");
        start();
        page.wxLogin();
        WeChatManager.appSecret = "secret";
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.code = "abc";
        wxCallback(ok);
        // Polls up to 250 times at 20 ms, about 5 seconds, until the page receives an encoded JSON
        // object; %7B is the encoded opening brace.
        for (int i = 0; i < 250 && !String.valueOf(js()).startsWith("onWXAuthResult(\"%7B"); i++, Thread.sleep(20)) idle();
        api.stop(0);
        // The first request exchanges the code for a token using the app id and secret, and the
        // second fetches user info with that token and openid.
        assertEquals("appid=wx_placeholder_appid&secret=secret&code=abc&grant_type=authorization_code", queries.get(0));
        assertEquals("access_token=tok&openid=oid", queries.get(1));
        JSONObject result = pageResult("onWXAuthResult");
        assertEquals("abc", result.getString("code"));
        assertEquals("oid", result.getString("openid"));
        assertEquals("tok", result.getString("access_token"));
        assertEquals("nick", result.getJSONObject("userinfo").getString("nickname"));
    }

    @Test
    public void loginsWithoutTheAppOnlyToast() {
        start();
        record();
        page.wxLogin();
        // Without the WeChat package, the only effect is a toast, and no request is sent.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
        page.qqLogin();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        // Without the QQ package, no login activity is started either.
        assertNull(shadowOf(act).getNextStartedActivityForResult());
    }

    @Test
    public void pageShareMenuSendsWebpageToChosenScene() throws Exception {
        install("com.tencent.mm");
        // Giving the first footer button action code 11 makes tapping it open the share choices
        // that are tapped below.
        AppConfig.Instance.footer.list.get(0).action = "11";
        start();
        record();
        act.onLongClickImage("https://example.com/a.png");
        assertTrue(tap("分享图片到微信"));
        // The image-share dialog is cancelled before any scene is chosen, so it sends nothing;
        // that is why sent.get(0) below is the timeline share.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        act.bottomNavButtons.get(0).performClick();
        assertTrue(tap("朋友圈"));
        act.bottomNavButtons.get(0).performClick();
        assertTrue(tap("微信好友"));
        SendMessageToWX.Req timeline = (SendMessageToWX.Req) sent.get(0);
        SendMessageToWX.Req friend = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        // The webpage shared is the activity's current URL, and checkArgs applies the SDK's own
        // validation to the request.
        assertEquals(act.getUrl(), ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
        assertTrue(friend.checkArgs());
    }

    @Test
    public void longPressImageShareDecodesScalesAndSends() throws Exception {
        install("com.tencent.mm");
        start();
        record();
        // The seeded random makes the image the same on every run, and OR-ing with 0xff000000
        // makes each of the 1000 by 750 pixels opaque.
        int[] px = new Random(3).ints(1000 * 750).map(c -> c | 0xff000000).toArray();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, 1000, 750, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        act.onLongClickImage(url);
        assertTrue(tap("分享图片到微信"));
        assertTrue(tap("微信好友"));
        // The image is decoded and sent asynchronously, so this polls for up to 500 times 20 ms.
        for (int i = 0; i < 500 && sent.isEmpty(); i++, Thread.sleep(20)) idle();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        byte[] img = ((WXImageObject) req.message.mediaObject).imageData;
        Bitmap shared = BitmapFactory.decodeByteArray(img, 0, img.length);
        // The 1000 by 750 source arrives as 800 by 600, keeping its 4:3 shape.
        assertEquals(800, shared.getWidth());
        assertEquals(600, shared.getHeight());
        // The thumbnail must fit within 32 KB.
        assertTrue(req.message.thumbData.length <= 32 * 1024);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        act.onLongClickImage(url);
        assertTrue(tap("分享图片到微信"));
        assertTrue(tap("朋友圈"));
        for (int i = 0; i < 500 && sent.size() < 2; i++, Thread.sleep(20)) idle();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);
    }

    @Test
    public void miniProgramOnlyWhenOpenAndShareResultReachesPage() throws Exception {
        install("com.tencent.mm");
        start();
        record();
        // While launchMiniProgram.open is not "1", the call sends nothing.
        page.wxLaunchMiniProgram("gh_1", "pages/a");
        assertTrue(sent.isEmpty());
        AppConfig.Instance.launchMiniProgram.open = "1";
        page.wxLaunchMiniProgram("gh_1", "pages/a");
        WXLaunchMiniProgram.Req mini = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("gh_1", mini.userName);
        assertEquals("pages/a", mini.path);
        // Any SendMessageToWX response reaches the page as onWXShareBack().
        wxCallback(new SendMessageToWX.Resp());
        assertEquals("onWXShareBack()", js());
    }

    @Test
    public void qqLoginSavesTokenAndSendsUserInfoToPage() throws Exception {
        install("com.tencent.mobileqq");
        start();
        page.qqLogin();
        ShadowActivity.IntentForResult toQq = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(11101, toQq.requestCode);
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        String login = new JSONObject().put("access_token", "TOK").put("expires_in", "7776000").put("openid", "OID").toString();
        // Simulates the QQ app returning the login JSON in the key_response extra.
        shadowOf(act).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", login));
        idle();
        // The returned token is also kept on QqManager.qqAuth.
        assertEquals("TOK", QqManager.qqAuth.getAccessToken());
        JSONObject result = pageResult("onQQLoginResult");
        assertEquals("OID", result.getString("openid"));
        assertEquals("TOK", result.getString("access_token"));
        // The page's result nests a userinfo object carrying the same openid.
        assertEquals("OID", result.getJSONObject("userinfo").getString("openid"));
    }

    @Test
    public void pushAliasAndTagsAnswerFromSdkUntilSwitchedOff() {
        start();
        assertTrue(page.bindAlias("u1"));
        // Unbinding an alias that was never bound returns false.
        assertFalse(page.unbindAlias("other"));
        assertTrue(page.unbindAlias("u1"));
        // The tags reach the push SDK trimmed, as a and b.
        assertEquals(1, page.setTags("a, b"));
        assertEquals(Arrays.asList("a", "b"), PushManager.getInstance().tags);
        assertTrue(page.bindAlias("u2"));
        // Once push is switched off, every bridge call answers false or 0.
        GeTuiManager.pushEnabled = false;
        assertFalse(page.unbindAlias("u2"));
        assertFalse(page.bindAlias("u3"));
        assertEquals(0, page.setTags("c"));
    }

    @Test
    public void pushStaysOffWithoutAppIdMeta() {
        // Removing GETUI_APP_ID from the app's meta-data before start keeps push off from the
        // beginning.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
            .applicationInfo.metaData.remove("GETUI_APP_ID");
        start();
        assertFalse(page.bindAlias("u1"));
        assertEquals(0, page.setTags("a"));
    }
}
