/*
 * Holds one record of eight Strings, all read through getters with no setters, so the values stay
 * fixed once filled. id and accountId are separate keys, and distance is text that must be parsed
 * before any numeric use.
 */
package com.zaldetro.module.user.stroll.friends.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of letter/msgList.do (StrollModule.getMsgList).
 */
public class MsgListBean implements Serializable {
    private String accountId;
    private String address;
    private String distance;
    private String id;
    private String message;
    private String nickname;
    private String pic;
    private String title;

    public String getAccountId() {
        return accountId;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }
}
