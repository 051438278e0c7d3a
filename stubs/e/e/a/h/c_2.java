// Stand-in for the scanner library's initialiser (e.e.a.h.c_2, lib_zxing, not served): keeps the display metrics.
package e.e.a.h;

import android.app.Application;
import android.util.DisplayMetrics;

/** Scanner library initialiser. */
public class c_2 {

    public static DisplayMetrics displayMetrics;

    public static void a(Application app) {
        displayMetrics = app.getResources().getDisplayMetrics();
    }
}
