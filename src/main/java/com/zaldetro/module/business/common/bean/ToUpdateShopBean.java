/*
 * Plain data object whose accessors read and write the fields directly, with no shared state and
 * no required call order; any value, null or blank included, comes back exactly as stored.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;

/**
 * Serializable holder of twelve shop fields. All are Strings that start null, and no setter
 * validates or trims its value.
 */
public class ToUpdateShopBean implements Serializable {
    /**
     * Only shopPic, shopName, shopDescribe, shopRzMobile and shopPhone have setters; the other
     * seven fields can only be read through this class.
     */
    private String shopPic;
    private String shopName;
    private String shopDescribe;
    private String shopRzMobile;
    private String shopPhone;
    private String shopAddress;
    private String pics;
    private String email;
    private String emailPassword;
    private String bankNo;
    private String bankName;
    private String mobile;

    public String getShopPic() {
        return shopPic;
    }

    public void setShopPic(String shopPic) {
        this.shopPic = shopPic;
    }

    public String getShopDescribe() {
        return shopDescribe;
    }

    public void setShopDescribe(String shopDescribe) {
        this.shopDescribe = shopDescribe;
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

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    /**
     * From here down every field has a getter but no setter, so it returns null unless the field
     * is filled another way, such as Java deserialization.
     */
    public String getShopAddress() {
        return shopAddress;
    }

    public String getPics() {
        return pics;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailPassword() {
        return emailPassword;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * mobile has no setter either, so an object made with new returns null here.
     */
    public String getMobile() {
        return mobile;
    }
}
