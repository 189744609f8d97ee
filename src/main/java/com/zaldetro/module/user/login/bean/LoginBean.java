/*
 * Holds the user record returned by login, and also serves as a row in the sub-user list. Every
 * field is a String that is exposed only through a getter; nothing in this class sets the fields.
 */
package com.zaldetro.module.user.login.bean;

import java.io.Serializable;

/**
 * 登录返回的用户信息（也用作下级用户列表的条目）
 */
public class LoginBean implements Serializable {

    private String id;
    private String accountId;
    private String mobile;
    private String passwd;
    private String nickname;
    private String pic;
    private String token;
    private String email;
    /**
     * count and peachNum are text even when they hold numbers, so callers parse them before any
     * arithmetic and must expect null when a reply leaves them out.
     */
    private String count;
    private String peachNum;
    private String parentId;
    private String mid;

    public String getId() {
        return id;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getCount() {
        return count;
    }

    public String getPeachNum() {
        return peachNum;
    }

    public String getParentId() {
        return parentId;
    }

    public String getMid() {
        return mid;
    }
}
