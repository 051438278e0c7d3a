/*
 * Robolectric tests for the splash ad and the guide screens. They cover the ad's countdown, skip
 * and timeout, what tapping the ad does for two action codes, and the guide pager's dots and start
 * button. setUp enables the ad with a 3-second timer and a local URL, and clears
 * MainActivity.instance before each test. next reads the activity or action that was started, and
 * click idles the main looper after each tap.
 */
package com.brivafen.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.brivafen.wrap.config.AppConfig;
import com.solvinia.PSNLYYAZ.R;
import butterknife.internal.DebouncingOnClickListener;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdGuideActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The flag is private and static, so it is set by reflection with a null receiver.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true); // a tap left un-idled by another test must not block ours
        AppConfig.Instance.advertising.open = "1";
        AppConfig.Instance.advertising.time = "3";
        AppConfig.Instance.advertising.url = "http://127.0.0.1/ad";
        // Cleared so that each test begins with no MainActivity recorded.
        MainActivity.instance = null;
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's debounce re-enable taps
    }

    private String next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started, the class name for an explicit intent, and
        // otherwise the action, such as ACTION_VIEW.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    @Test
    public void adCountsDownThenSkipOrTimeoutMovesOn() {
        AppConfig.Instance.guide.open = "1";
        ActivityController<ADActivity> c = Robolectric.buildActivity(ADActivity.class).setup();
        TextView timer = c.get().findViewById(R.id.timer_ad);
        // The label starts from the configured time of 3 and drops to 2 after 1000 ms.
        assertEquals("（跳过 3）", timer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("（跳过 2）", timer.getText().toString());
        click(timer);
        // Because guide.open is "1", skipping goes to the guide and finishes the ad.
        assertEquals(GuideActivity.class.getName(), next());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();

        AppConfig.Instance.guide.open = "0";
        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        // With the guide off, the 3-second timeout alone starts MainActivity, and the following
        // null shows it was started only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainActivity.class.getName(), next());
        assertNull(next());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adTapOpensBrowserOrLoadsInsideAndMovesOn() {
        AppConfig.Instance.guide.open = "0";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the intents that MainActivity's own setup started, so the checks below see only
        // what the ad does.
        while (next() != null) { }
        // Action 7 opens the ad URL with ACTION_VIEW, and the ad stays open.
        AppConfig.Instance.advertising.action = "7";
        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        click(ad.findViewById(R.id.btn_ad));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/ad", view.getDataString());
        assertFalse(ad.isFinishing());

        // Action 6 loads the ad URL into the existing MainActivity's web view, then starts
        // MainActivity and finishes the ad.
        AppConfig.Instance.advertising.action = "6";
        click(ad.findViewById(R.id.btn_ad));
        assertEquals("http://127.0.0.1/ad", shadowOf(main.webViewHelper.webView).getLastLoadedUrl());
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void guideShowsMipmapPagesAndStartsMainOnLastPage() {
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Three pages and three dots, and the start button stays hidden until the last page.
        assertEquals(3, g.guideVp.getAdapter().getCount());
        assertEquals(3, g.llGuidePoint.getChildCount());
        assertEquals(View.GONE, g.guideIbStart.getVisibility());
        g.guideVp.setCurrentItem(1);
        assertEquals(View.GONE, g.guideIbStart.getVisibility());
        g.guideVp.setCurrentItem(2);
        assertEquals(View.VISIBLE, g.guideIbStart.getVisibility());
        // The selected-dot drawable follows the current page, while the other dots keep the
        // unselected one.
        assertEquals(R.drawable.guide_dot_select, shadowOf(g.dotViews[2].getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.guide_dot_unselect, shadowOf(g.dotViews[0].getBackground()).getCreatedFromResId());
        click(g.guideIbStart);
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(g.isFinishing());
    }
}
