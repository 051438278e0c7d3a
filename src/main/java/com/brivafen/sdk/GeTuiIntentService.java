package com.brivafen.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The intent service that receives Getui push events (registered by GeTuiManager.init). */
public class GeTuiIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; bind callers get no IBinder.
        return null;
    }
}
