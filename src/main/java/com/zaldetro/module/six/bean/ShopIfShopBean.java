package com.zaldetro.module.six.bean;

import java.io.Serializable;

/**
 * Serializable holder of three String fields. All start null and no setter checks or converts its
 * value.
 */
public class ShopIfShopBean implements Serializable {
    private String ifCheckCode;
    private String ifShop;
    private String mobile;

    public String getIfCheckCode() {
        return ifCheckCode;
    }

    public void setIfCheckCode(String ifCheckCode) {
        this.ifCheckCode = ifCheckCode;
    }

    public String getIfShop() {
        return ifShop;
    }

    public void setIfShop(String ifShop) {
        this.ifShop = ifShop;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
