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
    private int ifSelect;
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

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setMinFee(String minFee) {
        this.minFee = minFee;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopRzMobile() {
        return shopRzMobile;
    }

    public void setShopRzMobile(String shopRzMobile) {
        this.shopRzMobile = shopRzMobile;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
