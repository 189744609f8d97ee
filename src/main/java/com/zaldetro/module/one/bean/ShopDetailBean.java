/*
 * Serializable wrapper that pairs one shop record with a distance string. The nested static
 * ShopBean holds the shop's identifiers, display text, contact fields, coordinates and balance.
 * Every value, including lat, lng and balance, is a plain String stored and returned unchanged, so
 * any numeric use needs parsing by the caller.
 */
package com.zaldetro.module.one.bean;

import java.io.Serializable;

public class ShopDetailBean implements Serializable {

    private ShopBean shop;
    /**
     * Distance is kept as text with no unit attached in this class; formatting and units come from
     * whoever sets it.
     */
    private String distance;

    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Static nested, so instances need no enclosing ShopDetailBean and can be built and set
     * independently before being attached with setShop.
     */
    public static class ShopBean {

        private String id;
        /**
         * Stored as the raw string, so comparisons must be string comparisons such as
         * "0".equals(...) rather than boolean checks.
         */
        private String ifShop;
        private String accountId;
        private String shopPic;
        private String shopName;
        private String shopTypeId;
        private String shopMid;

        public String getShopMid() {
            return shopMid;
        }

        public void setShopMid(String shopMid) {
            this.shopMid = shopMid;
        }

        public String getShopTypeId() {
            return shopTypeId;
        }

        public void setShopTypeId(String shopTypeId) {
            this.shopTypeId = shopTypeId;
        }

        /**
         * These fields are declared after the shopMid and shopTypeId accessors; declaration order
         * has no effect on behavior.
         */
        private String shopAddress;
        /**
         * Longitude and latitude arrive as strings, so parse them with Double.parseDouble before
         * any distance math, and expect null when they were never set.
         */
        private String lng;
        private String lat;
        private String shopDescribe;
        private String shopPhone;
        private String shopRzMobile;
        /**
         * Balance is a string, so no rounding or currency arithmetic happens here; convert it to
         * BigDecimal if calculations are needed.
         */
        private String shopBalance;

        public String getShopPic() {
            return shopPic;
        }

        public void setShopPic(String shopPic) {
            this.shopPic = shopPic;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getIfShop() {
            return ifShop;
        }

        public void setIfShop(String ifShop) {
            this.ifShop = ifShop;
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

        public String getShopBalance() {
            return shopBalance;
        }

        public void setShopBalance(String shopBalance) {
            this.shopBalance = shopBalance;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getShopPhone() {
            return shopPhone;
        }

        public void setShopPhone(String shopPhone) {
            this.shopPhone = shopPhone;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }
    }
}
