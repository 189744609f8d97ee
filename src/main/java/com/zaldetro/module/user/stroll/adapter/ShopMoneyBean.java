/*
 * Holds one money record's creation time, description and amount, all as strings, so the amount
 * needs parsing before any arithmetic.
 */
package com.zaldetro.module.user.stroll.adapter;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveShopGoodsMoney/list.do
 * (BusinessModule.getShopGoodsMoneyList).
 */
public class ShopMoneyBean implements Serializable {
    private String createTime;
    private String describes;
    private String money;

    public String getCreateTime() {
        return createTime;
    }

    public String getDescribes() {
        return describes;
    }

    public String getMoney() {
        return money;
    }
}
