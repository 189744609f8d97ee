/*
 * Carries a shop record together with a distance string, both as serializable beans. The outer
 * bean only pairs a nested ShopBean with the distance, and ShopBean is a flat set of String fields
 * with plain getters and setters. Nothing here validates, converts or derives values; each getter
 * returns what its setter stored, or null.
 */
package com.zaldetro.module.user.miaomiao.redBagPay.bean;

import java.io.Serializable;

/**
 * For the whole object to serialize, the nested ShopBean must be serializable too, which it is.
 */
public class ShopDetailBean implements Serializable {
	private ShopBean shop;

	public ShopBean getShop() {
		return shop;
	}

	public void setShop(ShopBean shop) {
		this.shop = shop;
	}

	/**
	 * This field is declared after the shop accessors but is still an ordinary instance field that
	 * is serialized with the bean.
	 */
	private String distance;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Being a static nested class, it holds no reference to an outer ShopDetailBean, so it can be
	 * created and serialized on its own.
	 */
	public static class ShopBean implements Serializable {
		private String shopRzMobile;
		private String shopPhone;
		private String id;
		private String shopTypeId;
		/**
		 * Coordinates are kept as Strings, so any caller that needs numbers has to parse them and
		 * handle a null or non-numeric value itself.
		 */
		private String lng;
		private String lat;
		private String shopBalance;
		private String shopName;
		private String pic;
		private String ifShop;
		private String nickname;
		private String shopMid;
		private String shopPic;
		private String accountId;
		private String shopAddress;
		private String shopDescribe;
		/**
		 * ifGz and ifShop are Strings rather than booleans, so their meaning depends entirely on
		 * the text that was stored.
		 */
		private String ifGz;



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
