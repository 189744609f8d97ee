/*
 * Holds one shop order: its id and content, the customer's nickname, picture, mobile and account
 * id, the shop id, three status strings and the shops attached to the order. There are no setters,
 * so each field keeps what deserialization gave it and stays null when its key is absent.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺订单(shop/myOrderlist.do)
 */
public class MyOrderBean implements Serializable {
    private String orderId;
    private String content;
    private String serverOverDate;
    private String nickname;
    private String userPic;
    private String mobile;
    private String accountId;
    private String shopId;
    private String status;
    private String hzState;
    private String ifShow;
    /**
     * Each entry wraps only a shopId; the list is null when the data has none.
     */
    private List<ShopListBean> shopList;

    public String getOrderId() {
        return orderId;
    }

    public String getContent() {
        return content;
    }

    public String getServerOverDate() {
        return serverOverDate;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getStatus() {
        return status;
    }

    public String getHzState() {
        return hzState;
    }

    public String getIfShow() {
        return ifShow;
    }

    public List<ShopListBean> getShopList() {
        return shopList;
    }

    public static class ShopListBean implements Serializable {
        private String shopId;

        public String getShopId() {
            return shopId;
        }
    }
}
