/*
 * Holds one post of a user as strings plus one int flag. Most fields are only read, but the view
 * count, the evaluation count and ifHave have setters so they can change on the held object after
 * parsing.
 */
package com.zaldetro.module.user.send.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveProduct/myUserList.do (StrollModule.getMyUserList),
 * loveProduct/getListByUid.do (StrollModule.getListByUid), loveProduct/myUserEsList.do
 * (StrollModule.getMyUserEsList).
 */
public class UserListBean implements Serializable {
    private String accountId;
    private String content;
    private String day;
    private String distance;
    private String evaNum;
    private String id;
    /**
     * A primitive int, so it reads 0 when the key is absent and can be switched locally with
     * setIfHave.
     */
    private int ifHave;
    private String month;
    private String pics;
    /**
     * seeNum is a String here, while GoodsStreetBean keeps its seeNum as an int, so code moving
     * counts between the two needs a conversion.
     */
    private String seeNum;
    private String shopId;
    private String time;
    private String type;

    public String getAccountId() {
        return accountId;
    }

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
     * evaNum is text too, so raising the count means parsing, adding and writing back a new
     * string.
     */
    public void setEvaNum(String evaNum) {
        this.evaNum = evaNum;
    }

    public String getId() {
        return id;
    }

    public int getIfHave() {
        return ifHave;
    }

    public void setIfHave(int ifHave) {
        this.ifHave = ifHave;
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

    public void setSeeNum(String seeNum) {
        this.seeNum = seeNum;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
