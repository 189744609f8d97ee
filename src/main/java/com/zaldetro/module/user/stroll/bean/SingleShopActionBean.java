/*
 * Holds one record of eleven String fields, all read through getters. The single setter,
 * setEvaNum, makes evaNum the only value that can be replaced after the record is filled.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveProduct/shopTopicList.do (StrollModule.getShopTopicList),
 * loveProduct/myList.do (StrollModule.getProductActionList).
 */
public class SingleShopActionBean implements Serializable {
    private String content;
    private String day;
    /**
     * distance arrives as text, not a number, so sorting by it needs parsing first.
     */
    private String distance;
    private String evaNum;
    private String id;
    private String month;
    private String pics;
    private String seeNum;
    private String shopId;
    private String shopName;
    private String type;

    public String getContent() {
        return content;
    }

    public String getDay() {
        return day;
    }

    public String getDistance() {
        return distance;
    }

    public String getEvaNum() {
        return evaNum;
    }

    /**
     * evaNum is a String, so a caller that changes it must write the new number as text, for
     * example String.valueOf(count + 1).
     */
    public void setEvaNum(String evaNum) {
        this.evaNum = evaNum;
    }

    public String getId() {
        return id;
    }

    public String getMonth() {
        return month;
    }

    public String getPics() {
        return pics;
    }

    public String getSeeNum() {
        return seeNum;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getType() {
        return type;
    }
}
