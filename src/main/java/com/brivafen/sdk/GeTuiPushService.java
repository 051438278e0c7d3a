package com.brivafen.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push service the Getui SDK is started with (registered by GeTuiManager.init). */
public class GeTuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; bind callers get no IBinder.
        return null;
    }
}
