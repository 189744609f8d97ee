/*
 * Serializable data holder for one shop entry: identifiers, name, address, description, phone,
 * picture path, type id and distance values are kept as strings, and the coordinates as doubles.
 * Every field is private and exposed only through plain getters and setters, which store and
 * return values without validation or conversion. Because the class implements Serializable, an
 * instance can be placed in a Bundle or Intent extra and passed between screens, so any added
 * field must be serializable as well. String fields stay null until set.
 */
package com.zaldetro.module.three.bean;

import java.io.Serializable;

public class ShopListBean implements Serializable{
    private String id;
    private String shopAddress;
    private String distance;
    private String shopDescribe;
    private String ifShop;
    private String shopName;
    /**
     * Coordinates default to 0.0 when never set, so an unset location is not distinguishable from
     * a real 0,0 position.
     */
    private double lng;
    private double lat;
    private String shopPhone;
    private String distanceNum;
    private String shopPic;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getShopDescribe() {
        return shopDescribe;
    }

    public void setShopDescribe(String shopDescribe) {
        this.shopDescribe = shopDescribe;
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

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getDistanceNum() {
        return distanceNum;
    }

    public void setDistanceNum(String distanceNum) {
        this.distanceNum = distanceNum;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
