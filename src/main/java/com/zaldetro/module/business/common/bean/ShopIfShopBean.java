package com.zaldetro.module.business.common.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of shop/ifShop.do (BusinessModule.ifShop).
 */
public class ShopIfShopBean implements Serializable {
    private String checkCode;
    private String ifCheckCode;
    private String ifShop;
    private String mobile;

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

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
