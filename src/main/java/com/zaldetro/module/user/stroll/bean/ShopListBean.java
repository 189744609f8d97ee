/*
 * Plain serializable holder for one shop entry. Every field is read and written only through its
 * own getter and setter, with no checks, conversion or derived values, so whatever a caller or
 * deserializer stores comes back unchanged. Implementing Serializable lets an instance be passed
 * whole while each field stays serializable.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping a field changes it, and previously serialized forms no longer read back.
 */
public class ShopListBean implements Serializable{

	private String id;
	private String shopDescribe;
	private String ifShop;
	private String shopName;
	private String shopPhone;
	private String shopAddress;
	/**
	 * Both distance values are kept as text and set independently; nothing here derives either one
	 * from lng and lat.
	 */
	private String distanceNum;
	private String distance;
	/**
	 * Coordinates are primitives, so an unset bean reports 0.0 rather than null, and an unset
	 * coordinate cannot be told apart from a real 0.0.
	 */
	private double lng;
	private double lat;
	private String shopMid;
	private String shopTypeId;
	private String shopPic;
	private String shopId;
	private String accountId;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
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

	/**
	 * Declared after the accessors but serialized like every other field; it stays null until set.
	 */
	private String shopRzMobile;

	public String getShopRzMobile() {
		return shopRzMobile;
	}

	public void setShopRzMobile(String shopRzMobile) {
		this.shopRzMobile = shopRzMobile;
	}
}
