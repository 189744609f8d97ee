// Stand-in for the Umeng social SDK (com.umeng.socialize): the platform app ids (kept; nothing
// here talks to WeChat).
package com.umeng.socialize;

public final class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }
}
