/*
 * Mutable pair of a description and a price, both strings, so a form row can be filled field by
 * field and the price parsed later.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;

/**
 * 发布商品时一行规格和价格
 */
public class SendGoodsDescAndPriceBean implements Serializable {
    private String desc;
    private String price;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
