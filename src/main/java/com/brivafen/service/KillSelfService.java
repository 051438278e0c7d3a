/*
 * Each start request reads its extras once and defers the work with a main-looper Handler, so
 * onStartCommand returns at once. The posted Runnable launches the package when it has a launch
 * intent and stops the service either way.
 */
package com.brivafen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/** Restarts the app: after "delayed" ms it launches "packageName" and stops itself. */
public class KillSelfService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system may pass when it restarts the service, gives no package
        // and a delay of 0, so only stopSelf runs.
        final String packageName = intent == null ? null : intent.getStringExtra("packageName");
        long delayed = intent == null ? 0 : intent.getLongExtra("delayed", 0);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launch = packageName == null ? null
                    : getPackageManager().getLaunchIntentForPackage(packageName);
                if (launch != null) {
                    // A service has no task of its own, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launch);
                }
                stopSelf();
            }
        }, delayed);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
