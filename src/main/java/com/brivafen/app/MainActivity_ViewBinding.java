/*
 * Connects MainActivity's layout to its fields and click handlers. The constructor looks up each
 * required view by id, casts it to the field's type and stores it. It also attaches debounced
 * click listeners that route through a group code to one of four activity handlers. Every view
 * given a listener is recorded so unbind can detach it. unbind also nulls all fields and may run
 * only once, a second call throwing; the activity must not use the bound fields afterwards.
 */
package com.brivafen.app;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solvinia.PSNLYYAZ.R;
import com.wang.avi.AVLoadingIndicatorView;

import me.jingbin.progress.WebProgress;

/** ButterKnife binding of MainActivity: its views and click handlers. */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Group codes passed to listen; each selects the activity handler called in doClick.
     */
    private static final int AD = 0;
    private static final int PRIVACY = 1;
    private static final int GUIDE = 2;
    /**
     * RELOAD is never compared directly: doClick's default branch handles it and any other code.
     */
    private static final int RELOAD = 3;

    private MainActivity target;
    /** The views given a click listener, released by unbind. */
    private View[] clickViews = new View[10];
    /**
     * Number of filled clickViews slots, which is also the next free index.
     */
    private int clickCount = 0;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        View view;
        // The same view is both field and click target, so listen's return value is cast and
        // stored; Utils.castView fails, naming the field, if the view is not a Button.
        view = listen(source, R.id.timer_ad, "field 'mTimerAD' and method 'onADViewClicked'", AD);
        target.mTimerAD = Utils.castView(view, R.id.timer_ad, "field 'mTimerAD'", Button.class);
        // btn_ad only forwards clicks to onADViewClicked and is kept in no field.
        listen(source, R.id.btn_ad, "method 'onADViewClicked'", AD);
        view = listen(source, R.id.privacy_btn_refuse, "field 'mPrivacyRefuse' and method 'onPrivacyBtnClick'", PRIVACY);
        target.mPrivacyRefuse = Utils.castView(view, R.id.privacy_btn_refuse, "field 'mPrivacyRefuse'", Button.class);
        view = listen(source, R.id.privacy_btn_agree, "field 'mPrivacyAgree' and method 'onPrivacyBtnClick'", PRIVACY);
        target.mPrivacyAgree = Utils.castView(view, R.id.privacy_btn_agree, "field 'mPrivacyAgree'", Button.class);
        view = listen(source, R.id.privacy_btn_url1, "field 'mPrivacyURL1' and method 'onPrivacyBtnClick'", PRIVACY);
        target.mPrivacyURL1 = Utils.castView(view, R.id.privacy_btn_url1, "field 'mPrivacyURL1'", TextView.class);
        view = listen(source, R.id.privacy_btn_url2, "field 'mPrivacyURL2' and method 'onPrivacyBtnClick'", PRIVACY);
        target.mPrivacyURL2 = Utils.castView(view, R.id.privacy_btn_url2, "field 'mPrivacyURL2'", TextView.class);
        view = listen(source, R.id.guide_ib_pre, "field 'guidePre' and method 'onGuideViewClicked'", GUIDE);
        target.guidePre = Utils.castView(view, R.id.guide_ib_pre, "field 'guidePre'", Button.class);
        view = listen(source, R.id.guide_ib_next, "field 'guideNext' and method 'onGuideViewClicked'", GUIDE);
        target.guideNext = Utils.castView(view, R.id.guide_ib_next, "field 'guideNext'", Button.class);
        view = listen(source, R.id.guide_ib_start, "field 'guideIbStart' and method 'onGuideViewClicked'", GUIDE);
        target.guideIbStart = Utils.castView(view, R.id.guide_ib_start, "field 'guideIbStart'", Button.class);
        // The reload view is only a click target; mWebViewNoNet below is bound to the separate
        // no_net_view.
        listen(source, R.id.no_net_reload, "method 'onReloadClicked'", RELOAD);

        // Views from here on are stored but get no click listener, so unbind only nulls them.
        target.guideVp = Utils.findRequiredViewAsType(source, R.id.guide_vp, "field 'guideVp'", ViewPager.class);
        target.llGuidePoint = Utils.findRequiredViewAsType(source, R.id.ll_guide_point, "field 'llGuidePoint'", LinearLayout.class);
        target.mADView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mADView'", ConstraintLayout.class);
        target.mDownList = Utils.findRequiredViewAsType(source, R.id.down_list, "field 'mDownList'", RecyclerView.class);
        target.mDrawLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawLayout'", DrawerLayout.class);
        target.mGuideView = Utils.findRequiredViewAsType(source, R.id.guide_view, "field 'mGuideView'", RelativeLayout.class);
        target.mMenuView = Utils.findRequiredViewAsType(source, R.id.menu_view, "field 'mMenuView'", ConstraintLayout.class);
        target.mMenudown = Utils.findRequiredViewAsType(source, R.id.menu_down, "field 'mMenudown'", NavigationView.class);
        target.mNavList = Utils.findRequiredViewAsType(source, R.id.nav_list, "field 'mNavList'", RecyclerView.class);
        target.mNavMenu = Utils.findRequiredViewAsType(source, R.id.nav_menu, "field 'mNavMenu'", NavigationView.class);
        target.mPrivacyContent = Utils.findRequiredViewAsType(source, R.id.privacy_content, "field 'mPrivacyContent'", TextView.class);
        target.mPrivacyTitle = Utils.findRequiredViewAsType(source, R.id.privacy_title, "field 'mPrivacyTitle'", TextView.class);
        target.mPrivacyView = Utils.findRequiredViewAsType(source, R.id.privacy_view, "field 'mPrivacyView'", ConstraintLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mWebLoadingAni = Utils.findRequiredViewAsType(source, R.id.web_loading_ani, "field 'mWebLoadingAni'", AVLoadingIndicatorView.class);
        target.mWebProgress = Utils.findRequiredViewAsType(source, R.id.web_progress, "field 'mWebProgress'", WebProgress.class);
        target.mWebViewNoNet = Utils.findRequiredViewAsType(source, R.id.no_net_view, "field 'mWebViewNoNet'", ConstraintLayout.class);
        target.mWebviewRoot = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mWebviewRoot'", SmartRefreshLayout.class);
    }

    /** Finds the required view and routes its debounced clicks to the handler of the group. */
    private View listen(View source, int id, String desc, final int group) {
        // findRequiredView fails, naming desc in its message, when the layout has no view with
        // this id.
        View view = Utils.findRequiredView(source, id, desc);
        // The debouncing listener drops clicks that arrive before it re-enables itself on the main
        // thread, so rapid repeats do not each reach the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // group is fixed for each view at bind time, while target is read at click time.
                switch (group) {
                    case AD:
                        target.onADViewClicked(p0);
                        break;
                    case PRIVACY:
                        target.onPrivacyBtnClick(p0);
                        break;
                    case GUIDE:
                        target.onGuideViewClicked(p0);
                        break;
                    default:
                        target.onReloadClicked(p0);
                        break;
                }
            }
        });
        // Post-increment stores at the current count and then advances it, so after the
        // constructor clickCount is 10.
        clickViews[clickCount++] = view;
        return view;
    }

    @Override
    public void unbind() {
        // A local copy lets the field be cleared first, so a second unbind finds null and throws.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTimerAD = null;
        target.mPrivacyRefuse = null;
        target.mPrivacyAgree = null;
        target.mPrivacyURL1 = null;
        target.mPrivacyURL2 = null;
        target.guidePre = null;
        target.guideNext = null;
        target.guideIbStart = null;
        target.guideVp = null;
        target.llGuidePoint = null;
        target.mADView = null;
        target.mDownList = null;
        target.mDrawLayout = null;
        target.mGuideView = null;
        target.mMenuView = null;
        target.mMenudown = null;
        target.mNavList = null;
        target.mNavMenu = null;
        target.mPrivacyContent = null;
        target.mPrivacyTitle = null;
        target.mPrivacyView = null;
        target.mToolbar = null;
        target.mWebLoadingAni = null;
        target.mWebProgress = null;
        target.mWebViewNoNet = null;
        target.mWebviewRoot = null;

        // Only the filled slots are walked; removing the listeners stops clicks reaching the
        // released activity, and clearing the slots drops the view references.
        for (int i = 0; i < clickCount; i++) {
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
        clickCount = 0;
    }
}
