// Stand-in for lib_zxing's display helper (com.uuzuche, not served): screen width and px -> dp.
package com.uuzuche.lib_zxing;

import android.content.Context;

/** Display helper of the scanner library. */
public class DisplayUtil {

    /** Screen width in pixels. */
    public static int screenWidthPx;

    /** Pixels to dp. */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
