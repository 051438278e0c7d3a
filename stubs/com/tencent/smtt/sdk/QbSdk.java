// Stand-in for the X5 browser SDK's QbSdk (com.tencent.smtt, not served): the X5 engine is not rebuilt, so
// initialisation reports that the X5 core is not in use and pages run in the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

/** X5 engine initialiser. */
public class QbSdk {

    /** Told how the engine's initialisation went. */
    public interface PreInitCallback {
        void onViewInitFinished(boolean x5InUse);

        void onCoreInitFinished();
    }

    public static boolean downloadWithoutWifi = false;
    public static boolean needInitX5FirstTime = false;

    public static void setDownloadWithoutWifi(boolean enabled) {
        downloadWithoutWifi = enabled;
    }

    public static void setNeedInitX5FirstTime(boolean enabled) {
        needInitX5FirstTime = enabled;
    }

    /** Reports the core done and the X5 view not in use. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback == null) return;
        // Both run before returning; the X5 SDK calls them later.
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
