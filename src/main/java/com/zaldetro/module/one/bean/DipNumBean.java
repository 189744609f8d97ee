/*
 * Serializable holder of five count values, each kept as a String exactly as set, with no parsing,
 * validation or defaults, so every getter returns null until its setter is called.
 */
package com.zaldetro.module.one.bean;

import java.io.Serializable;

public class DipNumBean implements Serializable {

    /**
     * Total count; nothing here ties it to the women and man counts, so callers must not assume
     * they add up.
     */
    private String allNum;
    private String womenNum;
    private String manNum;
    private String activityNum;
    private String productNum;

    public String getAllNum() {
        return allNum;
    }

    public void setAllNum(String allNum) {
        this.allNum = allNum;
    }

    public String getWomenNum() {
        return womenNum;
    }

    public void setWomenNum(String womenNum) {
        this.womenNum = womenNum;
    }

    public String getManNum() {
        return manNum;
    }

    public void setManNum(String manNum) {
        this.manNum = manNum;
    }

    public String getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(String activityNum) {
        this.activityNum = activityNum;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }
}
