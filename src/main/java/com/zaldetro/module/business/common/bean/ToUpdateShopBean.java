package com.zaldetro.module.business.common.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of shop/toUpdateShop.do (BusinessModule.shopToUpdate),
 * memberApplypay/getObj.do (BusinessModule.getApplyPay).
 */
public class ToUpdateShopBean implements Serializable {
    private String bankName;
    private String bankNo;
    private String email;
    private String emailPassword;
    private String mobile;
    private String pics;
    private String shopAddress;
    private String shopDescribe;
    private String shopName;
    private String shopPhone;
    private String shopPic;
    private String shopRzMobile;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailPassword() {
        return emailPassword;
    }

    public void setEmailPassword(String emailPassword) {
        this.emailPassword = emailPassword;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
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

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getShopPic() {
        return shopPic;
    }

    public void setShopPic(String shopPic) {
        this.shopPic = shopPic;
    }

    public String getShopRzMobile() {
        return shopRzMobile;
    }

    public void setShopRzMobile(String shopRzMobile) {
        this.shopRzMobile = shopRzMobile;
    }
}
