/*
 * Connects GuideActivity's layout to its fields. The start button, the ViewPager and the dot
 * container are found in the source view and stored in the activity. The start button and the dot
 * container both forward clicks to onViewClicked through debouncing listeners. unbind clears those
 * fields and listeners and can run only once.
 */
package com.brivafen.app;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvinia.PSNLYYAZ.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;
  private View viewGuideIbStart;
  private View viewLlGuidePoint;

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {

    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.guide_ib_start, "field 'guideIbStart' and method 'onViewClicked'");
    target.guideIbStart = Utils.castView(view, R.id.guide_ib_start, "field 'guideIbStart'", Button.class);
    viewGuideIbStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The ViewPager only gets its field and no listener; the description string names the field in
    // the error raised when the view is missing.
    target.guideVp = Utils.findRequiredViewAsType(source, R.id.guide_vp, "field 'guideVp'", ViewPager.class);
    // Clicks on the dot container reach onViewClicked, which only acts on the start button's id.
    view = Utils.findRequiredView(source, R.id.ll_guide_point, "field 'llGuidePoint' and method 'onViewClicked'");
    target.llGuidePoint = Utils.castView(view, R.id.ll_guide_point, "field 'llGuidePoint'", LinearLayout.class);
    viewLlGuidePoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Nulling the fields stops the activity from holding the views after unbind.
    target.guideIbStart = null;
    target.guideVp = null;
    target.llGuidePoint = null;
    viewGuideIbStart.setOnClickListener(null);
    viewGuideIbStart = null;
    viewLlGuidePoint.setOnClickListener(null);
    viewLlGuidePoint = null;
  }
}
