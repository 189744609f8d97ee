/*
 * Carries five string fields of one past winner, each read through a getter; nothing in the class
 * sets them, so each stays null until parsed data fills it by field name. Rank is text, not a
 * number.
 */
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

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getRank() {
        return rank;
    }

    public String getContent() {
        return content;
    }
}
