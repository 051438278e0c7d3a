/*
 * Connects ADActivity's layout to its field and click handler. The constructor finds the skip
 * button and the ad button in the source view, stores the skip button in timerAD and routes clicks
 * on both to onViewClicked through debouncing listeners. unbind undoes all of this and can run
 * only once.
 */
package com.brivafen.app;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvinia.PSNLYYAZ.R;

public class ADActivity_ViewBinding implements Unbinder {
    private ADActivity target;
    private View viewTimerAd;
    private View viewBtnAd;

    public ADActivity_ViewBinding(final ADActivity target, View source) {

        this.target = target;
        View view;
        // The description string names the field and method in the error raised when the view is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.timer_ad, "field 'timerAD' and method 'onViewClicked'");
        target.timerAD = Utils.castView(view, R.id.timer_ad, "field 'timerAD'", Button.class);
        viewTimerAd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The ad button only gets a listener and is not stored in the activity; onViewClicked
        // tells the two apart by view id.
        view = Utils.findRequiredView(source, R.id.btn_ad, "method 'onViewClicked'");
        viewBtnAd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ADActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing the
        // bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.timerAD = null;
        viewTimerAd.setOnClickListener(null);
        viewTimerAd = null;
        viewBtnAd.setOnClickListener(null);
        viewBtnAd = null;
    }
}
