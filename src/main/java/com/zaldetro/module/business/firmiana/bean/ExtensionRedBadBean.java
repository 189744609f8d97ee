/*
 * Holds one promotion red-packet entry: content, id, minimum fee, pictures, total and used counts,
 * end time, fee, remark and type, all strings.
 */
package com.zaldetro.module.business.firmiana.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveProduct/getTgRedList.do (BusinessModule.getTgRedList).
 */
public class ExtensionRedBadBean implements Serializable {
    private String content;
    private String id;
    private String minFee;
    /**
     * A single string; this class does not split it into separate pictures.
     */
    private String pics;
    /**
     * Counts and fees are strings, so comparing redoutNum with redAllNum needs parsing first.
     */
    private String redAllNum;
    private String redEndTime;
    private String redFee;
    private String redoutNum;
    private String remark;
    private String type;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getMinFee() {
        return minFee;
    }

    public String getPics() {
        return pics;
    }

    public String getRedAllNum() {
        return redAllNum;
    }

    public String getRedEndTime() {
        return redEndTime;
    }

    public String getRedFee() {
        return redFee;
    }

    public String getRedoutNum() {
        return redoutNum;
    }

    public String getRemark() {
        return remark;
    }

    public String getType() {
        return type;
    }
}
