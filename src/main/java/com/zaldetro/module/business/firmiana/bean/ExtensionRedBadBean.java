package com.zaldetro.module.business.firmiana.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveProduct/getTgRedList.do (BusinessModule.getTgRedList).
 */
public class ExtensionRedBadBean implements Serializable {
    private String content;
    private String id;
    private String minFee;
    private String pics;
    private String redAllNum;
    private String redEndTime;
    private String redFee;
    private String redoutNum;
    private String remark;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMinFee() {
        return minFee;
    }

    public void setMinFee(String minFee) {
        this.minFee = minFee;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getRedAllNum() {
        return redAllNum;
    }

    public void setRedAllNum(String redAllNum) {
        this.redAllNum = redAllNum;
    }

    public String getRedEndTime() {
        return redEndTime;
    }

    public void setRedEndTime(String redEndTime) {
        this.redEndTime = redEndTime;
    }

    public String getRedFee() {
        return redFee;
    }

    public void setRedFee(String redFee) {
        this.redFee = redFee;
    }

    public String getRedoutNum() {
        return redoutNum;
    }

    public void setRedoutNum(String redoutNum) {
        this.redoutNum = redoutNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
