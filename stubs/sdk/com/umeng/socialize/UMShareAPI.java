// Stand-in for the Umeng social SDK (com.umeng.socialize): platform sign-in. There is no WeChat
// here: getPlatformInfo answers (on the main looper, after onStart) with the local account from the
// system properties zaldetro.wechat.uid, zaldetro.wechat.openid, zaldetro.wechat.name and
// zaldetro.wechat.icon, or onError when zaldetro.wechat.uid is not set.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action number reported with a profile request. */
    static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String uid = System.getProperty("zaldetro.wechat.uid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (uid == null || uid.length() == 0) {
                    listener.onError(platform, ACTION_GET_PROFILE,
                            new IllegalStateException("no local account (system property zaldetro.wechat.uid)"));
                    return;
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("uid", uid);
                data.put("unionid", uid);
                data.put("openid", System.getProperty("zaldetro.wechat.openid", uid));
                data.put("name", System.getProperty("zaldetro.wechat.name", uid));
                data.put("iconurl", System.getProperty("zaldetro.wechat.icon", ""));
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** Nothing comes back from another app here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
