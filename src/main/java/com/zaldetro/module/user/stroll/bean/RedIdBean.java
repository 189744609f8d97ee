package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of memberRed/getRedId.do (StrollModule.getRedId).
 */
public class RedIdBean implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
