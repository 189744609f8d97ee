package com.zaldetro.module.user.send.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of letter/getMyList.do (StrollModule.getFriendList).
 */
public class SendRecordListBean implements Serializable {
    private String createTime;
    private String id;
    private String message;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
