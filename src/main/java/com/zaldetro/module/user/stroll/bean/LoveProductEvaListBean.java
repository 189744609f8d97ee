/*
 * Holds one record as eight private fields that are read through getters only. There are no
 * setters and no constructor, so the values come from reflective filling, such as a JSON mapper or
 * Java deserialization.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveProductEva/list.do (StrollModule.getLoveEvaList).
 */
public class LoveProductEvaListBean implements Serializable {
    private String content;
    private String createDate;
    private String id;
    /**
     * isMy and isSer are int, so a record without them reads 0, while an absent String field reads
     * null.
     */
    private int isMy;
    private int isSer;
    private String nickname;
    private String pic;
    private String reply;

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public int getIsMy() {
        return isMy;
    }

    public int getIsSer() {
        return isSer;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getReply() {
        return reply;
    }
}
