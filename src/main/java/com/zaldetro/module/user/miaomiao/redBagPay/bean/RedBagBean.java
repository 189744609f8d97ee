/*
 * Holds one red packet as strings plus an int flag. Fields are filled from parsed data, and
 * ifSelect is the only one the app can change afterwards.
 */
package com.zaldetro.module.user.miaomiao.redBagPay.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveMemberMoney/myList.do (StrollModule.getRedBagList),
 * memberRed/list.do (StrollModule.getUserMemberRed).
 */
public class RedBagBean implements Serializable {
    private String distance;
    private String endTime;
    private String id;
    /**
     * The only field with a setter, so a list can mark or unmark a packet on the held object
     * without new data. As a primitive int it reads 0 when the key is missing.
     */
    private int ifSelect;
    /**
     * minFee and money are text, so any comparison against an amount needs parsing first, and an
     * absent key leaves them null rather than zero.
     */
    private String minFee;
    private String money;
    private String remark;
    private String shopAddress;
    private String shopName;
    private String shopRzMobile;
    private String endDate;
    private String name;
    private String status;

    public String getDistance() {
        return distance;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public int getIfSelect() {
        return ifSelect;
    }

    public void setIfSelect(int ifSelect) {
        this.ifSelect = ifSelect;
    }

    public String getMinFee() {
        return minFee;
    }

    public String getMoney() {
        return money;
    }

    public String getRemark() {
        return remark;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopRzMobile() {
        return shopRzMobile;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
