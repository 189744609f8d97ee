/*
 * Holds the creation time, id and message of one sent letter as strings, each read through a
 * getter. The time keeps whatever text form the data gives.
 */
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

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
