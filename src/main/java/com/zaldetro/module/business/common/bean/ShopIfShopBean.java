package com.zaldetro.module.business.common.bean;

import java.io.Serializable;

/**
 * Serializable holder of four String fields. All start null and no setter checks or converts its
 * value.
 */
public class ShopIfShopBean implements Serializable {
    private String ifCheckCode;
    private String ifShop;
    private String mobile;
    private String checkCode;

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

    public String getCheckCode() {
        return checkCode;
    }

}
