package com.brivafen.app;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import com.brivafen.utils.Utils;

import com.solvinia.PSNLYYAZ.R;

public class ADActivity_ViewBinding implements Unbinder {

    public ADActivity_ViewBinding(final ADActivity target, View source) {

        View view;
        // The description string is only for the error raised when the view is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.timer_ad, "field 'timerAD' and method 'onViewClicked'");
        target.timerAD = Utils.a(view, R.id.timer_ad, "field 'timerAD'", Button.class);
        // Both views route clicks to onViewClicked, which tells them apart by view id. The
        // debouncing listener drops rapid repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ad, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

}
