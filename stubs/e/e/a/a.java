// Stand-in for the scanner library's display helper (e.e.a.a, lib_zxing, not served): screen width and px -> dp.
package e.e.a;

import android.content.Context;

/** Display helper of the scanner library. */
public class a {

    /** Screen width in pixels. */
    public static int a;

    /** Pixels to dp. */
    public static int a(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
