package com.brivafen.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import androidx.core.content.res.ResourcesCompat;
import com.solvinia.PSNLYYAZ.R;

/** Icon font helper: loads the icon typeface and turns config icon code points into HTML entities. */
public class IconFontUtils {

    /**
     * Stays null until init succeeds, because a failed load is only logged.
     */
    public static Typeface typeface = null;

    public static void init(Context ctx) {
        try {
            typeface = ResourcesCompat.getFont(ctx, R.font.iconfont);
        } catch (Exception e) {
            Log.w("IconFontUtils", "icon font not loaded", e);
        }
    }

    /**
     * Example: "e6a1" gives "&#xe6a1;". The icon text must already be bare hex, without a 0x or
     * &#x prefix.
     */
    public static String getFontString(String icon) {
        return "&#x" + icon + ";";
    }
}
