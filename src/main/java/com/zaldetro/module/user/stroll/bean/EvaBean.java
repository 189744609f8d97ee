/*
 * Holds one evaluation's text, time, author name, avatar and pictures as strings. pic is a single
 * avatar path, while pics keeps every picture path in one string rather than a list.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveGoodsEva/list.do (SecondModule.getEva).
 */
public class EvaBean implements Serializable {
    private String content;
    private String createTime;
    private String nickname;
    private String pic;
    private String pics;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getPics() {
        return pics;
    }
}
