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

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthorUserName() {
        return authorUserName;
    }

    public void setAuthorUserName(String authorUserName) {
        this.authorUserName = authorUserName;
    }
}
