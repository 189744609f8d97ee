package com.zaldetro.module.user.main.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of member/getTime.do (CommonModule.getTime).
 */
public class TimeBean implements Serializable {
    private String nonce;
    private String time;

    public String getNonce() {
        return nonce;
    }

    public String getTime() {
        return time;
    }
}
