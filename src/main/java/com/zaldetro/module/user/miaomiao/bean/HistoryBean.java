package com.zaldetro.module.user.miaomiao.bean;

import java.io.Serializable;

/**
 * One winner of a past period (older PastHistory).
 */
public class HistoryBean implements Serializable {
    private String accountId;
    private String nickname;
    private String pic;
    private String rank;
    private String content;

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

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
