/*
 * Holds one offline transaction row: the buyer's nickname and picture, the amount as a string and
 * the creation time. Without setters, missing keys stay null.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;

/**
 * 店铺线下交易记录(getLoveMemeberLineShopList)
 */
public class MemberLineShopBean implements Serializable {
    private String id;
    private String nickname;
    private String pic;
    private String price;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public String getCreateTime() {
        return createTime;
    }
}
