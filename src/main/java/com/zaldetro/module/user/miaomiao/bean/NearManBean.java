package com.zaldetro.module.user.miaomiao.bean;

import java.io.Serializable;

/**
 * Gson bean for one person nearby (StrollModule.getNearManList): content is the name shown,
 * authorUserName the distance.
 */
public class NearManBean implements Serializable {
    private String accountId;
    private String nickname;
    private String pic;
    private String content;
    private String authorUserName;

    public String getAccountId() {
        return accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getAuthorUserName() {
        return authorUserName;
    }
}
