/*
 * Holds one shop's details together with a distance value, as a top-level wrapper around a nested
 * ShopBean that carries the shop's own fields. Callers reach the shop through getShop and read the
 * distance beside it, so a missing shop shows up as null from getShop rather than as empty fields.
 * Both classes are Serializable, and apart from the nested bean they hold only Strings, with
 * setters that store values as given.
 */
package com.zaldetro.module.user.miaomiao.bean;

import java.io.Serializable;

public class ShopDetailBean implements Serializable {
    private ShopBean shop;
    /**
     * distance sits on the wrapper, not on ShopBean, so it travels with this object; it is text,
     * and any unit or number format comes from whoever sets it.
     */
    private String distance;

    /**
     * Returns null until setShop runs, so callers should check it before reading any shop field.
     */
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
     * Static nested, so a ShopBean holds no reference to an enclosing ShopDetailBean and can be
     * created or serialized on its own.
     */
    public static class ShopBean implements Serializable {
        /**
         * ifGz and ifShop are strings, so any yes/no check on them compares text and must allow
         * for null.
         */
        private String ifGz;
        private String shopMid;
        private String shopTypeId;
        private String shopPic;
        private String id;
        private String shopAddress;
        private String shopDescribe;
        private String accountId;
        private String ifShop;
        private String shopName;
        private String shopRzMobile;
        /**
         * shopBalance is text as well; turning it into a number needs an explicit parse that fails
         * on null or malformed input.
         */
        private String shopBalance;
        /**
         * lng and lat are separate strings with no parsing here; each must be converted to a
         * number before use as a coordinate, and either may be null independently of the other.
         */
        private String lng;
        private String shopPhone;
        private String lat;
        private String nickname;
        private String pic;

        public String getIfGz() {
            return ifGz;
        }

        public void setIfGz(String ifGz) {
            this.ifGz = ifGz;
        }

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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
