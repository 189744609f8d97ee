// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim): makes the IM kit and core of an account.
// Everything is held in memory in this process; one kit (and core) per user id, kept for the
// life of the process, so contacts and chats survive a logout/login.
package com.alibaba.mobileim;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class YWAPI {

    private static Context context;
    private static final Map<String, YWIMKit> KITS = new HashMap<String, YWIMKit>();

    private YWAPI() {
    }

    public static void init(Context app, String appKey) {
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    static Context context() {
        if (context == null) {
            throw new IllegalStateException("YWAPI.init was not called");
        }
        return context;
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        YWIMKit kit = KITS.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            KITS.put(userId, kit);
        }
        return kit;
    }

    public static YWIMCore createIMCore(String userId, String appKey) {
        return getIMKitInstance(userId, appKey).getIMCore();
    }
}
