// Stand-in for the Umeng social SDK (com.umeng.socialize.bean): the share/sign-in platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
