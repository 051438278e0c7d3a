/*
 * Reports which Android runtime permissions from a fixed set the app still lacks, so a caller can
 * request only those before scanning, downloading or recording. Each public check passes its
 * permission list to missing, which filters out the granted ones.
 */
package com.brivafen.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.List;

/** Lists the runtime permissions still missing for scanning, storage and video capture. */
public class CheckPermissionUtils {

    public static String[] checkPermissionScan(Context ctx) {
        return missing(ctx, Manifest.permission.CAMERA);
    }

    public static String[] checkPermissionDownload(Context ctx) {
        return missing(ctx, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static String[] checkPermissionVideo(Context ctx) {
        return missing(ctx, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Keeps the order the permissions were given, and returns an empty array when all are granted.
     * For example, with CAMERA granted and RECORD_AUDIO denied, checkPermissionVideo gives
     * {RECORD_AUDIO}.
     */
    public static String[] missing(Context ctx, String... perms) {
        List<String> list = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(ctx, perm) != PackageManager.PERMISSION_GRANTED) {
                list.add(perm);
            }
        }
        return list.toArray(new String[0]);
    }
}
