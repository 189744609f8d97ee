/*
 * Holds one record shared by several list results, so many fields may be absent for a given list;
 * they then read as null, or as 0 for the int ifHave. Most fields are read-only. evaNum, ifGet,
 * ifHave and seeNum have setters, so these four can be changed in place after loading.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveProduct/list.do (StrollModule.getStrollList),
 * loveProduct/listByFriend.do (StrollModule.getListByFriend), lovePersonnel/list.do
 * (StrollModule.getPersonnelList), loveProduct/userEsList.do (StrollModule.getUserEsList).
 */
public class ThirdBean implements Serializable {
    private String accountId;
    private String address;
    private String content;
    private String distance;
    private String evaNum;
    private String id;
    private String ifGet;
    /**
     * ifHave is the only int field here; unlike the String ifGet, an absent value reads 0 rather
     * than null.
     */
    private int ifHave;
    /**
     * isMy is a String here, while LoveProductEvaListBean keeps a field of the same name as an
     * int, so the two cannot be checked the same way.
     */
    private String isMy;
    /**
     * minFee and redFee are amounts held as text, so parse them before comparing, since string
     * order puts "10" before "9".
     */
    private String minFee;
    private String mobile;
    private String nickname;
    private String pic;
    private String pics;
    private String redFee;
    private String seeNum;
    private String shopAddress;
    private String shopId;
    private String shopName;
    private String shopPhone;
    private String shopPic;
    private String type;
    private String typeId;

    public String getAccountId() {
        return accountId;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getDistance() {
        return distance;
    }

    public String getEvaNum() {
        return evaNum;
    }

    public void setEvaNum(String evaNum) {
        this.evaNum = evaNum;
    }

    public String getId() {
        return id;
    }

    public String getIfGet() {
        return ifGet;
    }

    public void setIfGet(String ifGet) {
        this.ifGet = ifGet;
    }

    public int getIfHave() {
        return ifHave;
    }

    public void setIfHave(int ifHave) {
        this.ifHave = ifHave;
    }

    public String getIsMy() {
        return isMy;
    }

    public String getMinFee() {
        return minFee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getPics() {
        return pics;
    }

    public String getRedFee() {
        return redFee;
    }

    public String getSeeNum() {
        return seeNum;
    }

    public void setSeeNum(String seeNum) {
        this.seeNum = seeNum;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public String getShopPic() {
        return shopPic;
    }

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }
}
