package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveGoodsOrder/addOne.do (StrollModule.goodsAddOne).
 */
public class PayBeginBean implements Serializable {
    private String orderId;
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }
}
