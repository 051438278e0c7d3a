// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk, not served): there is no push server here;
// it starts the given push service and keeps the alias and tags in memory, answering from that state.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Getui push client. */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public boolean initialized = false;
    public Class<?> pushService;
    public Class<?> intentService;
    public String alias;
    public final List<String> tags = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        pushService = serviceClass;
        context.startService(new Intent(context, serviceClass));
        initialized = true;
    }

    public void registerPushIntentService(Context context, Class<?> serviceClass) {
        intentService = serviceClass;
    }

    public boolean bindAlias(Context context, String alias) {
        if (!initialized || alias == null || alias.isEmpty()) return false;
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (!initialized || alias == null || !alias.equals(this.alias)) return false;
        this.alias = null;
        return true;
    }

    /** Replaces the tags; 0 when accepted, 1 before initialize or without tags. */
    public int setTag(Context context, Tag[] tagList, String sn) {
        if (!initialized || tagList == null) return 1;
        tags.clear();
        for (Tag tag : tagList) {
            tags.add(tag.getName());
        }
        return 0;
    }
}
