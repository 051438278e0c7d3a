/*
 * Drives MainActivity under Robolectric and checks that each configurable part of the screen
 * follows the fields of the shared AppConfig.Instance. Each test changes those fields before
 * calling start, so the newly built activity reads the changed values. Clicks, touches, key
 * presses and web view callbacks are fed in directly. idle and settle move the paused main
 * looper's clock, so that timers, animations and scrolls finish before each assert. The
 * ButterKnife debounce flag is switched back on before every test.
 */
package com.brivafen.app;

import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivafen.wrap.config.AppConfig;
import com.brivafen.wrap.config.BackBtnModule;
import com.brivafen.wrap.webview.WebViewInjectInterface;
import com.solvinia.PSNLYYAZ.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Constraint targets used to tell which side of the parent the dropdown is anchored to.
     */
    static final int PARENT = ConstraintLayout.LayoutParams.PARENT_ID, UNSET = ConstraintLayout.LayoutParams.UNSET;

    /**
     * setup runs create, start and resume; idle(0) then runs whatever is already due, without
     * moving the clock.
     */
    static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return a;
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due by then, so
        // countdowns advance by exact amounts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ShadowWebView web(MainActivity a) {
        return shadowOf(a.webViewHelper.webView);
    }

    static View v(MainActivity a, int id) {
        return a.findViewById(id);
    }

    static boolean shown(View v) {
        return v.getVisibility() == VISIBLE;
    }

    /**
     * Returns and removes the oldest activity start the app recorded, or null when none is left;
     * each call consumes one.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * An outside link is expected to open as a VIEW intent carrying the URL as its data.
     */
    static void assertBrowser(String url) {
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    static int imgWidth(MainActivity a) {
        // Reads the pixel width of the ad image's bitmap, which tells the bundled picture from one
        // placed in the files directory.
        return ((BitmapDrawable) ((ImageView) v(a, R.id.img_ad)).getDrawable()).getBitmap().getWidth();
    }

    /**
     * performClick runs the listeners at once; idle(0) then runs anything they posted.
     */
    static void click(View v) {
        v.performClick();
        idle(0);
    }

    // draws frames over time, so scrolls and drawer slides run to their end
    static void settle(MainActivity a) {
        // Runs three rounds of measure, layout and draw at 1080 by 1920, each followed by 500 ms
        // of clock, 1.5 seconds in all. Drawing is what advances scroller and drawer animations.
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
            idle(500);
        }
    }

    @Before
    public void debounceOn() throws Exception {
        // ButterKnife's click debounce is static and is re-enabled by a post a reset looper may drop
        Field f = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
    }

    static int textColor(View v) {
        return ((TextView) v).getCurrentTextColor();
    }

    @Test
    public void splashAdCountsDownSkipsAndOpensItsLink() throws Exception {
        // With action 7 a click is expected to open the ad link outside the app; action 6, set
        // later, should load it in the web view instead.
        AppConfig.Instance.advertising.open = "1";
        AppConfig.Instance.advertising.action = "7";
        String url = AppConfig.Instance.advertising.url;
        MainActivity a = start();
        assertTrue(shown(a.mADView));
        // The countdown starts at 3 and drops by one per second of looper time, so it reads 2
        // after idle(1000).
        assertEquals("跳过 3", a.mTimerAD.getText().toString());
        assertEquals(90, imgWidth(a));
        idle(1000);
        assertEquals("跳过 2", a.mTimerAD.getText().toString());
        click(v(a, R.id.btn_ad));
        // The click opens a browser but leaves the ad up; the remaining 2 seconds of countdown
        // then hide it.
        assertBrowser(url);
        assertTrue(shown(a.mADView));
        idle(2000);
        assertFalse(shown(a.mADView));

        // An image written to source/image in the files directory should replace the default
        // picture: 7 pixels wide here against 90 before.
        File dir = new File(a.getFilesDir(), "source/image");
        dir.mkdirs();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "img_ad.png"));
        AppConfig.Instance.advertising.action = "6";
        MainActivity b = start();
        assertEquals(7, imgWidth(b));
        click(v(b, R.id.btn_ad));
        assertEquals(url, web(b).getLastLoadedUrl());
        assertFalse(shown(b.mADView));

        MainActivity c = start();
        // Tapping the timer skips the ad without loading its link.
        click(c.mTimerAD);
        assertFalse(shown(c.mADView));
        assertNotEquals(url, web(c).getLastLoadedUrl());
    }

    @Test
    public void guidePagesOnFirstStartOnly() {
        AppConfig.Instance.guide.open = "1";
        MainActivity a = start();
        assertTrue(shown(a.mGuideView));
        assertEquals(3, a.guideVp.getAdapter().getCount());
        assertEquals(3, a.llGuidePoint.getChildCount());
        assertFalse(shown(a.guidePre));
        // Each next click moves the pager one page; settle lets the smooth scroll end before the
        // current item is read.
        click(a.guideNext);
        settle(a);
        assertEquals(1, a.guideVp.getCurrentItem());
        assertTrue(shown(a.guidePre));
        // The start button is expected only on the last of the three pages, where the next button
        // hides.
        assertFalse(shown(a.guideIbStart));
        click(a.guideNext);
        settle(a);
        assertEquals(2, a.guideVp.getCurrentItem());
        assertFalse(shown(a.guideNext));
        assertTrue(shown(a.guideIbStart));
        click(a.guidePre);
        settle(a);
        assertEquals(1, a.guideVp.getCurrentItem());
        assertTrue(shown(a.guideNext));
        click(a.guideIbStart);
        assertFalse(shown(a.mGuideView));
        // Finishing the guide stores the string true under the local key, and the next start skips
        // the guide.
        assertEquals("true", AppConfig.getLocalConfig(MainActivity.LOCAL_KEY_GUIDE));
        assertFalse(shown(start().mGuideView));
        // Writing false brings the guide back; this also checks that an empty guide colour does
        // not stop it from showing.
        AppConfig.writeLocalConfig(MainActivity.LOCAL_KEY_GUIDE, "false");
        AppConfig.Instance.guide.color = "";
        assertTrue(shown(start().mGuideView));
    }

    @Test
    public void privacyNoticeShowsLinksIsRememberedAndRefuseEnds() {
        AppConfig.Instance.agreement.open = "1";
        MainActivity a = start();
        assertTrue(shown(a.mPrivacyView));
        assertEquals(AppConfig.Instance.agreement.title, a.mPrivacyTitle.getText().toString());
        assertTrue(a.mPrivacyContent.getText().toString().startsWith("欢迎使用本应用。"));
        assertEquals("不同意", a.mPrivacyRefuse.getText().toString());
        assertEquals("同意", a.mPrivacyAgree.getText().toString());
        // The two link buttons open the configured left and right links outside the app.
        click(a.mPrivacyURL1);
        assertBrowser(AppConfig.Instance.agreement.leftLink);
        click(a.mPrivacyURL2);
        assertBrowser(AppConfig.Instance.agreement.rightLink);
        click(a.mPrivacyAgree);
        assertFalse(shown(a.mPrivacyView));
        // Agreement is remembered, so a later activity skips the notice.
        assertFalse(shown(start().mPrivacyView));
        // Type 2 should show the notice again despite the earlier agreement, and a refusal there
        // kills the process.
        AppConfig.Instance.agreement.type = "2";
        MainActivity b = start();
        assertTrue(shown(b.mPrivacyView));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        click(b.mPrivacyRefuse);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void headerButtonsFollowConfigAndRunActions() {
        MainActivity a = start();
        TextView title = (TextView) v(a, R.id.app_title);
        assertEquals("示例应用", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) a.mToolbar.getBackground()).getColor());
        assertTrue(shown(v(a, R.id.btn_bar_left_1)));
        assertFalse(shown(v(a, R.id.btn_bar_left_2)));
        assertTrue(shown(v(a, R.id.btn_bar_right_1)));
        // Right button 2 reloads the page, and left button 1 opens the drawer.
        click(v(a, R.id.btn_bar_right_2));
        assertEquals(1, web(a).getReloadInvocations());
        click(v(a, R.id.btn_bar_left_1));
        settle(a);
        assertTrue(a.mDrawLayout.isDrawerOpen(GravityCompat.START));
        // With the drawer open, the same button only closes the drawer, so the reload count stays
        // at 1.
        click(v(a, R.id.btn_bar_right_2));
        settle(a);
        assertEquals(1, web(a).getReloadInvocations());
        assertFalse(a.mDrawLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void bottomNavShowTypesColoursAndActions() {
        AppConfig.Instance.appUrl = "https://example.com/home";
        MainActivity a = start();
        // Selected and unselected colours from the bundled footer config; icons are text views, so
        // their colour is read as a text colour.
        int sel = Color.parseColor("#1E88E5"), off = Color.parseColor("#757575");
        assertTrue(shown(v(a, R.id.bottom_nav_btn4)));
        assertFalse(shown(v(a, R.id.bottom_nav_btn5)));
        assertEquals("首页", ((TextView) v(a, R.id.bottom_nav_txt1)).getText().toString());
        assertEquals(sel, textColor(v(a, R.id.bottom_nav_icon1)));
        // Button 4 reloads and takes the selected colour, which button 1 loses.
        click(v(a, R.id.bottom_nav_btn4));
        assertEquals(1, web(a).getReloadInvocations());
        assertEquals(sel, textColor(v(a, R.id.bottom_nav_txt4)));
        assertEquals(off, textColor(v(a, R.id.bottom_nav_icon1)));
        // After the page moves elsewhere, button 1 loads appUrl again.
        a.loadUrl("https://example.com/other");
        click(v(a, R.id.bottom_nav_btn1));
        assertEquals("https://example.com/home", web(a).getLastLoadedUrl());
        assertTrue(shown(v(a, R.id.bottom_nav_txt1)) && shown(v(a, R.id.bottom_nav_icon1)));

        // showType 2 hides labels and keeps icons, 3 does the reverse, and a null footer list
        // hides the buttons altogether.
        AppConfig.Instance.footer.showType = "2";
        MainActivity b = start();
        assertFalse(shown(v(b, R.id.bottom_nav_txt1)));
        assertTrue(shown(v(b, R.id.bottom_nav_icon1)));
        AppConfig.Instance.footer.showType = "3";
        MainActivity c = start();
        assertTrue(shown(v(c, R.id.bottom_nav_txt1)));
        assertFalse(shown(v(c, R.id.bottom_nav_icon1)));
        AppConfig.Instance.footer.list = null;
        assertFalse(shown(v(start(), R.id.bottom_nav_btn1)));
    }

    @Test
    public void drawerListsItemsRunsActionAndCloses() {
        // showIcon 0 is expected to hide the drawer's header view.
        AppConfig.Instance.drawer.showIcon = "0";
        MainActivity a = start();
        assertFalse(shown(a.mNavMenu.getHeaderView(0)));
        click(v(a, R.id.btn_bar_left_1));
        settle(a);
        assertTrue(a.mDrawLayout.isDrawerOpen(GravityCompat.START));
        // The drawer list holds four entries; row 1 is checked for label and colour, then tapped
        // to load its link and close the drawer.
        assertEquals(4, a.mNavList.getAdapter().getItemCount());
        View row = a.mNavList.getChildAt(1);
        TextView label = row.findViewById(R.id.item_menu_label);
        assertEquals("联系我们", label.getText().toString());
        assertEquals(Color.parseColor("#212121"), label.getCurrentTextColor());
        click(row);
        assertEquals("https://example.com/contact", web(a).getLastLoadedUrl());
        settle(a);
        assertFalse(a.mDrawLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void dropdownOpensLeftOrRightClosesOnOutsideTapAndRunsItem() {
        // Changes the first left header item's action; the second half of the test then expects
        // left button 1 to open the dropdown anchored left.
        AppConfig.Instance.header.left.get(0).action = "97";
        MainActivity a = start();
        // The click is made without idling, so the opening animation can be seen attached before
        // it runs.
        v(a, R.id.btn_bar_right_1).performClick();
        assertNotNull(a.mMenudown.getAnimation());
        idle(0);
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) a.mMenudown.getLayoutParams();
        assertTrue(shown(a.mMenuView));
        assertEquals(PARENT, p.rightToRight);
        assertEquals(UNSET, p.leftToLeft);
        long t = SystemClock.uptimeMillis();
        // A down and up pair at 100,400 on the menu view is expected to close the menu.
        a.mMenuView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        a.mMenuView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        idle(0);
        assertFalse(shown(a.mMenuView));

        click(v(a, R.id.btn_bar_left_1));
        // Opening from the left flips the anchor: the left edge goes to the parent and the right
        // constraint is cleared.
        p = (ConstraintLayout.LayoutParams) a.mMenudown.getLayoutParams();
        assertEquals(PARENT, p.leftToLeft);
        assertEquals(UNSET, p.rightToRight);
        settle(a);
        // Item 1 of the dropdown list reloads the page and closes the menu.
        click(a.mDownList.getChildAt(1));
        assertEquals(1, web(a).getReloadInvocations());
        assertFalse(a.isMenuDownShown);
    }

    @Test
    public void bottomDialogShowsConfiguredItemsAndRunsTappedOne() {
        MainActivity a = start();
        // Button 3 opens a bottom dialog whose four labelled entries each carry a top compound
        // drawable.
        click(v(a, R.id.bottom_nav_btn3));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView refresh = null;
        for (String label : new String[]{"首页", "分享", "浏览器", "刷新"}) {
            refresh = findText(d.getWindow().getDecorView(), label);
            assertNotNull(label, refresh);
            assertNotNull(refresh.getCompoundDrawables()[1]);
        }
        assertEquals(Color.parseColor("#212121"), refresh.getCurrentTextColor());
        click(refresh);
        assertEquals(1, web(a).getReloadInvocations());
        // Running an entry is expected to dismiss the dialog as well.
        assertFalse(d.isShowing());
    }

    static TextView findText(View v, String text) {
        // Depth-first search that returns the first text view whose text equals the label; the
        // loop condition also stops it at views that are not containers.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void pullToRefreshReloadsAndCanBeSwitchedOff() throws Exception {
        MainActivity a = start();
        // SwipeRefreshLayout keeps its listener in a private field, so the listener is read by
        // reflection and called as a pull gesture would call it.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        a.mWebviewRoot.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.mWebviewRoot)).onRefresh();
        assertEquals(1, web(a).getReloadInvocations());
        // After a second of clock the refresh spinner is expected to stop by itself.
        idle(1000);
        assertFalse(a.mWebviewRoot.isRefreshing());
        assertTrue(a.mWebviewRoot.isEnabled());
        // fresh.open 0 disables pull to refresh on the next activity.
        AppConfig.Instance.fresh.open = "0";
        assertFalse(start().mWebviewRoot.isEnabled());
    }

    @Test
    public void loadingIndicatorProgressBarOrSpinner() {
        MainActivity a = start();
        WebView w = a.webViewHelper.webView;
        // The progress bar's colour and progress are read from its own paint and progress fields;
        // progress 40 shows the bar, and 100 hides it.
        assertEquals(Color.parseColor("#1E88E5"), a.mWebProgress.paint.getColor());
        web(a).getWebChromeClient().onProgressChanged(w, 40);
        assertTrue(shown(a.mWebProgress));
        assertEquals(40, a.mWebProgress.progress);
        assertFalse(shown(a.mWebLoadingAni));
        web(a).getWebChromeClient().onProgressChanged(w, 100);
        assertFalse(shown(a.mWebProgress));

        // Load style 2 switches to the spinner, which follows page start and page finish rather
        // than progress.
        AppConfig.Instance.loadStyle.type = "2";
        AppConfig.Instance.loadStyle.color = "#FF0000";
        MainActivity b = start();
        w = b.webViewHelper.webView;
        assertEquals(Color.RED, b.mWebLoadingAni.paint.getColor());
        web(b).getWebViewClient().onPageStarted(w, "https://example.com/", null);
        assertTrue(shown(b.mWebLoadingAni));
        web(b).getWebViewClient().onPageFinished(w, "https://example.com/");
        assertFalse(shown(b.mWebLoadingAni));
        assertFalse(shown(b.mWebProgress));
    }

    @Test
    public void userAgentAppendsReplacesOrKeepsDefault() {
        String def = new WebView(RuntimeEnvironment.getApplication()).getSettings().getUserAgentString();
        AppConfig.Instance.userAgent.content = " Shop/1";
        // Expected agent: the default agent, then the configured content, then a fixed suffix.
        // Type 2 drops the default, and open 0 keeps only the default plus the suffix.
        assertEquals(def + " Shop/1bufanapp", start().webViewHelper.getUserAgent());
        AppConfig.Instance.userAgent.type = "2";
        assertEquals(" Shop/1bufanapp", start().webViewHelper.getUserAgent());
        AppConfig.Instance.userAgent.open = "0";
        assertEquals(def + "bufanapp", start().webViewHelper.getUserAgent());
    }

    static void swipe(MainActivity a, float fromX) {
        View.OnTouchListener l = shadowOf(a.webViewHelper.webView).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        // Five points 20 ms apart that move 400 px to the right at height 800: one down, three
        // moves and one up.
        float[] xs = {fromX, fromX + 60, fromX + 160, fromX + 280, fromX + 400};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            l.onTouch(a.webViewHelper.webView, MotionEvent.obtain(t, t + i * 20, action, xs[i], 800, 0));
        }
    }

    @Test
    public void swipeFromLeftEdgeGoesBackOrSaysTop() {
        MainActivity a = start();
        web(a).setCanGoBack(true);
        // A swipe from x 500 is away from the left edge and does not go back; a swipe from x 10
        // does.
        swipe(a, 500);
        assertEquals(0, web(a).getGoBackInvocations());
        swipe(a, 10);
        assertEquals(1, web(a).getGoBackInvocations());
        web(a).setCanGoBack(false);
        // With no history left, the same swipe shows the top-of-stack toast instead.
        swipe(a, 10);
        assertEquals("已经到达最上层", ShadowToast.getTextOfLatestToast());
    }

    static void back(MainActivity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static void assertHome() {
        Intent i = next();
        assertEquals(Intent.ACTION_MAIN, i.getAction());
        // Leaving is expected to send the user to the home screen with a MAIN and HOME intent.
        assertTrue(i.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void backKeyFollowsExitModule() {
        MainActivity a = start();
        ShadowWebView w = web(a);
        BackBtnModule e = AppConfig.Instance.exit;
        w.setCanGoBack(true);
        // back 0 makes the key do nothing; type 1 goes back in history.
        e.back = "0";
        back(a);
        assertEquals(0, w.getGoBackInvocations());
        assertEquals(0, ShadowToast.shownToastCount());
        e.back = "1";
        e.type = "1";
        back(a);
        assertEquals(1, w.getGoBackInvocations());

        // Type 2 without confirm shows a toast on the first press; the second press goes home and
        // does not step back.
        e.type = "2";
        e.exitConfirm = "0";
        e.stat = "0";
        back(a);
        assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
        back(a);
        assertHome();
        assertEquals(1, w.getGoBackInvocations());

        idle(1000);
        // Type 0 goes back while history exists. With no history, the first press shows a toast
        // and the second opens a confirm dialog whose positive button goes home.
        e.type = "0";
        e.exitConfirm = "1";
        back(a);
        assertEquals(2, w.getGoBackInvocations());
        w.setCanGoBack(false);
        back(a);
        assertEquals(2, ShadowToast.shownToastCount());
        back(a);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出程序？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertHome();

        idle(1000);
        // With no exit module at all, back follows history, shows a toast at the top, and then
        // kills the process on the next press.
        AppConfig.Instance.exit = null;
        w.setCanGoBack(true);
        back(a);
        assertEquals(3, w.getGoBackInvocations());
        w.setCanGoBack(false);
        back(a);
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        back(a);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void systemBarsFollowConfigAndPageTogglesAppBar() {
        AppConfig.Instance.hideBottom.open = "1";
        MainActivity a = start();
        int ui = a.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(Color.parseColor("#1565C0"), a.getWindow().getStatusBarColor());
        assertEquals(0, ui & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertNotEquals(0, ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The object the page sees under the name bfapp can hide and show the toolbar; idle runs
        // any work the calls post.
        WebViewInjectInterface page = (WebViewInjectInterface) web(a).getJavascriptInterface("bfapp");
        page.hideAppbar();
        idle(0);
        assertFalse(shown(a.mToolbar));
        page.showAppbar();
        idle(0);
        assertTrue(shown(a.mToolbar));

        AppConfig.Instance.hideBottom.open = "0";
        AppConfig.Instance.statusBar.barStyle = "dark-content";
        // The dark-content bar style turns on light status bar mode.
        assertNotEquals(0, start().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Status bar type 2 makes the bar transparent and lets the layout run under it, and with
        // hideBottom off the navigation stays visible.
        AppConfig.Instance.statusBar.type = "2";
        MainActivity c = start();
        ui = c.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(Color.TRANSPARENT, c.getWindow().getStatusBarColor());
        assertNotEquals(0, ui & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        assertNotEquals(0, c.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        assertEquals(0, ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Test
    public void noNetworkViewWhenOfflineOrLoadFailsAndReload() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the device look offline before the activity starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = start();
        WebView w = a.webViewHelper.webView;
        WebViewClient c = web(a).getWebViewClient();
        String u = "https://example.com/";
        c.onPageFinished(w, u);
        assertTrue(shown(a.mWebViewNoNet));
        click(v(a, R.id.no_net_reload));
        assertEquals(1, web(a).getReloadInvocations());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The connectivity broadcast tells the activity the network is back, and the no-network
        // view hides at the next page finish.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        c.onPageFinished(w, u);
        assertFalse(shown(a.mWebViewNoNet));

        // A load error shows the view even while online; a later start and finish without an error
        // removes it.
        c.onReceivedError(w, -2, "net::ERR_NAME_NOT_RESOLVED", u);
        c.onPageFinished(w, u);
        assertTrue(shown(a.mWebViewNoNet));
        click(v(a, R.id.no_net_reload));
        assertEquals(2, web(a).getReloadInvocations());
        c.onPageStarted(w, u, null);
        c.onPageFinished(w, u);
        assertFalse("a reload that works takes the no-network view away", shown(a.mWebViewNoNet));
    }
}
