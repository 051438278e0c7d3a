package com.brivafen.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.net.NetStateUtils;
import com.brivafen.app.MainActivity;

/** Passes network changes on to MainActivity.netEvent. */
public class NetBroadcastReceiver extends BroadcastReceiver {

    /** Receives the new network state (see NetStateUtils). */
    public interface NetEvent {
        /**
         * netMobile is one of the NetStateUtils constants: NETWORK_NONE, NETWORK_MOBILE or
         * NETWORK_WIFI.
         */
        void onNetChange(int netMobile);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = NetStateUtils.getNetState(context);
        // With no netEvent set, the change is dropped.
        if (MainActivity.netEvent != null) {
            MainActivity.netEvent.onNetChange(state);
        }
    }
}
