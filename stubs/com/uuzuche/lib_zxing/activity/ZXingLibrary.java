// Stand-in for lib_zxing's initialiser (com.uuzuche, not served): keeps the display metrics.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/** Scanner library initialiser. */
public class ZXingLibrary {

    public static DisplayMetrics displayMetrics;

    public static void initDisplayOpinion(Context context) {
        // Unlike lib_zxing, this stub does not fill DisplayUtil's screen fields, so screenWidthPx
        // stays 0.
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}
