/*
 * Serializable record of one entry's text values covering account, shop, advert, bank, location
 * and push data. Each value is exposed through a plain getter and setter with no checks and no
 * derived values. Every field is a String, so numbers, amounts, coordinates and yes/no flags
 * arrive and leave as text, and callers must parse and compare them. Nothing sets defaults, so
 * each getter returns null until its setter runs or a deserializer fills the field.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or retyping a field changes that value, and data written with the earlier shape
 * then fails to read with InvalidClassException.
 */
public class HideShopBean implements Serializable {


    /**
     * Declaration order has no effect on the accessors. A new field needs its own getter and
     * setter added by hand, or it stays unreachable outside the class.
     */
    private String accountId;
    private String accountstatus;
    private String adAddress;
    private String adAdmin;
    private String adPhone;
    private String adPic;
    private String adTime;
    private String adTitle;
    private String adTop;
    private String adTypeId;
    /**
     * The underscore carries into the accessor names (getAdd_time, setAdd_time). A mapper that
     * derives property names from accessors therefore sees "add_time", which matches the field
     * name.
     */
    private String add_time;
    private String address;
    private String age;
    private String bankMobile;
    private String bankNum;
    private String bankType;
    private String cardNum;
    private String cardPic;
    private String cardType;
    private String cash;
    private String cashStatus;
    private String city;
    private String cityId;
    private String communityId;
    private String count;
    private String country;
    private String countryId;
    private String dataversion;
    private String deviceId;
    private String email;
    private String flag;
    /**
     * The same underscore naming as add_time holds here and for frozen_peach. A mapper that
     * derives names from accessors sees "frozen_money" and "frozen_peach".
     */
    private String frozen_money;
    private String frozen_peach;
    /**
     * This field's getter becomes getGetCodestr and its setter setGetCodestr. An accessor-based
     * property name for it is "getCodestr", not "codestr".
     */
    private String getCodestr;
    private String goodUserId;
    private String groupId;
    private String id;
    private String idStatus;
    /**
     * This and the other if/is fields (ifFarmer, ifShop, isBroadcast, isCustom, isPublicNum) are
     * Strings, not booleans. Callers must compare text with equals, and null means never set.
     */
    private String ifDfh;
    private String ifFarmer;
    private String ifShop;
    private String imAdmin;
    private String imBiNum;
    private String imName;
    private String imPhone;
    private String imPic;
    private String integrals;
    private String isBroadcast;
    private String isCustom;
    private String isPublicNum;
    private String job;
    /**
     * lat and latitude are independent fields. Setting one leaves the other null or stale, so
     * readers must use the same one the writer filled.
     */
    private String lat;
    private String latitude;
    /**
     * lng and longitude are independent in the same way as lat and latitude. getLng will not
     * return a value passed to setLongitude.
     */
    private String lng;
    private String loginType;
    private String longitude;
    private String memberType;
    private String mid;
    private String mobile;
    private String money;
    private String nickname;
    private String originPlace;
    private String parentId;
    private String passwd;
    private String peachNum;
    private String pic;
    private String postTopicFlag;
    private String province;
    private String provinceId;
    private String publicDescribe;
    private String publicName;
    private String publicOrg;
    private String publicPic;
    private String publicRegionId;
    private String publicType;
    private String pushToken;
    private String realname;
    private String regionId;
    private String sayState;
    private String sdhPushToken;
    private String sdhToken;
    private String sex;
    private String shopAdCode;
    private String shopAddress;
    private String shopBalance;
    private String shopBond;
    private String shopDescribe;
    private String shopId;
    private String shopMid;
    private String shopName;
    private String shopPhone;
    private String shopPic;
    private String shopRed;
    private String shopRzMobile;
    private String shopTypeId;
    private String state;
    private String token;
    private String type;
    private String uid;
    private String uname;
    /**
     * updateTime and uptime are two unrelated fields, each with its own getter and setter. Writing
     * one never changes the other.
     */
    private String updateTime;
    private String uptime;
    private String wxopenId;


    public String getCardPic() {
        return cardPic;
    }

    public void setCardPic(String cardPic) {
        this.cardPic = cardPic;
    }

    public String getShopRed() {
        return shopRed;
    }

    public void setShopRed(String shopRed) {
        this.shopRed = shopRed;
    }

    public String getSayState() {
        return sayState;
    }

    public void setSayState(String sayState) {
        this.sayState = sayState;
    }

    public String getWxopenId() {
        return wxopenId;
    }

    public void setWxopenId(String wxopenId) {
        this.wxopenId = wxopenId;
    }

    public String getAdAdmin() {
        return adAdmin;
    }

    public void setAdAdmin(String adAdmin) {
        this.adAdmin = adAdmin;
    }

    public String getAdAddress() {
        return adAddress;
    }

    public void setAdAddress(String adAddress) {
        this.adAddress = adAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSdhToken() {
        return sdhToken;
    }

    public void setSdhToken(String sdhToken) {
        this.sdhToken = sdhToken;
    }

    public String getShopMid() {
        return shopMid;
    }

    public void setShopMid(String shopMid) {
        this.shopMid = shopMid;
    }

    public String getIsBroadcast() {
        return isBroadcast;
    }

    public void setIsBroadcast(String isBroadcast) {
        this.isBroadcast = isBroadcast;
    }

    public String getShopDescribe() {
        return shopDescribe;
    }

    public void setShopDescribe(String shopDescribe) {
        this.shopDescribe = shopDescribe;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getAdPic() {
        return adPic;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public String getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(String idStatus) {
        this.idStatus = idStatus;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIfFarmer() {
        return ifFarmer;
    }

    public void setIfFarmer(String ifFarmer) {
        this.ifFarmer = ifFarmer;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getImAdmin() {
        return imAdmin;
    }

    public void setImAdmin(String imAdmin) {
        this.imAdmin = imAdmin;
    }

    public String getAdTop() {
        return adTop;
    }

    public void setAdTop(String adTop) {
        this.adTop = adTop;
    }

    public String getImPic() {
        return imPic;
    }

    public void setImPic(String imPic) {
        this.imPic = imPic;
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

    /**
     * Returns only the latitude field. A value stored with setLat is read back through getLat
     * instead.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    /**
     * The accessor name keeps the field's underscore, so the derived property is "frozen_money"
     * rather than "frozenMoney".
     */
    public String getFrozen_money() {
        return frozen_money;
    }

    public void setFrozen_money(String frozen_money) {
        this.frozen_money = frozen_money;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getIntegrals() {
        return integrals;
    }

    public void setIntegrals(String integrals) {
        this.integrals = integrals;
    }

    public String getImPhone() {
        return imPhone;
    }

    public void setImPhone(String imPhone) {
        this.imPhone = imPhone;
    }

    /**
     * Returns only the lng field. A value set through setLongitude is not visible here.
     */
    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getFrozen_peach() {
        return frozen_peach;
    }

    public void setFrozen_peach(String frozen_peach) {
        this.frozen_peach = frozen_peach;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGoodUserId() {
        return goodUserId;
    }

    public void setGoodUserId(String goodUserId) {
        this.goodUserId = goodUserId;
    }

    public String getPublicPic() {
        return publicPic;
    }

    public void setPublicPic(String publicPic) {
        this.publicPic = publicPic;
    }

    public String getIfDfh() {
        return ifDfh;
    }

    public void setIfDfh(String ifDfh) {
        this.ifDfh = ifDfh;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopBond() {
        return shopBond;
    }

    public void setShopBond(String shopBond) {
        this.shopBond = shopBond;
    }

    public String getShopRzMobile() {
        return shopRzMobile;
    }

    public void setShopRzMobile(String shopRzMobile) {
        this.shopRzMobile = shopRzMobile;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPeachNum() {
        return peachNum;
    }

    public void setPeachNum(String peachNum) {
        this.peachNum = peachNum;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * count is text as well, so arithmetic on it needs parsing, and null or non-numeric text will
     * fail there.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAccountstatus() {
        return accountstatus;
    }

    public void setAccountstatus(String accountstatus) {
        this.accountstatus = accountstatus;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCashStatus() {
        return cashStatus;
    }

    public void setCashStatus(String cashStatus) {
        this.cashStatus = cashStatus;
    }

    public String getPublicName() {
        return publicName;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getImName() {
        return imName;
    }

    public void setImName(String imName) {
        this.imName = imName;
    }

    public String getShopAdCode() {
        return shopAdCode;
    }

    public void setShopAdCode(String shopAdCode) {
        this.shopAdCode = shopAdCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getShopPic() {
        return shopPic;
    }

    public void setShopPic(String shopPic) {
        this.shopPic = shopPic;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    /**
     * Reads updateTime only. getUptime at the end of the class reads a separate field.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPublicOrg() {
        return publicOrg;
    }

    public void setPublicOrg(String publicOrg) {
        this.publicOrg = publicOrg;
    }

    public String getPublicRegionId() {
        return publicRegionId;
    }

    public void setPublicRegionId(String publicRegionId) {
        this.publicRegionId = publicRegionId;
    }

    public String getBankMobile() {
        return bankMobile;
    }

    public void setBankMobile(String bankMobile) {
        this.bankMobile = bankMobile;
    }

    public String getAdTime() {
        return adTime;
    }

    public void setAdTime(String adTime) {
        this.adTime = adTime;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(String isCustom) {
        this.isCustom = isCustom;
    }

    public String getAdTypeId() {
        return adTypeId;
    }

    public void setAdTypeId(String adTypeId) {
        this.adTypeId = adTypeId;
    }

    public String getShopTypeId() {
        return shopTypeId;
    }

    public void setShopTypeId(String shopTypeId) {
        this.shopTypeId = shopTypeId;
    }

    public String getImBiNum() {
        return imBiNum;
    }

    public void setImBiNum(String imBiNum) {
        this.imBiNum = imBiNum;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getShopBalance() {
        return shopBalance;
    }

    public void setShopBalance(String shopBalance) {
        this.shopBalance = shopBalance;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getOriginPlace() {
        return originPlace;
    }

    public void setOriginPlace(String originPlace) {
        this.originPlace = originPlace;
    }

    public String getIsPublicNum() {
        return isPublicNum;
    }

    public void setIsPublicNum(String isPublicNum) {
        this.isPublicNum = isPublicNum;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getSdhPushToken() {
        return sdhPushToken;
    }

    public void setSdhPushToken(String sdhPushToken) {
        this.sdhPushToken = sdhPushToken;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * The doubled "get" follows from the field being named getCodestr. Renaming the field would
     * rename both accessors and the serialized field name.
     */
    public String getGetCodestr() {
        return getCodestr;
    }

    public void setGetCodestr(String getCodestr) {
        this.getCodestr = getCodestr;
    }

    public String getPostTopicFlag() {
        return postTopicFlag;
    }

    public void setPostTopicFlag(String postTopicFlag) {
        this.postTopicFlag = postTopicFlag;
    }

    public String getPublicDescribe() {
        return publicDescribe;
    }

    public void setPublicDescribe(String publicDescribe) {
        this.publicDescribe = publicDescribe;
    }

    /**
     * Reads lat only. It stays null when only setLatitude was called.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    /**
     * Reads uptime only. It is unrelated to getUpdateTime.
     */
    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getDataversion() {
        return dataversion;
    }

    public void setDataversion(String dataversion) {
        this.dataversion = dataversion;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAdPhone() {
        return adPhone;
    }

    public void setAdPhone(String adPhone) {
        this.adPhone = adPhone;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPublicType() {
        return publicType;
    }

    public void setPublicType(String publicType) {
        this.publicType = publicType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * The name keeps the underscore from add_time, so an accessor-based mapper's property name
     * stays "add_time".
     */
    public String getAdd_time() {
        return add_time;
    }

    /**
     * Stores the given reference directly with no trimming or validation. Null and empty strings
     * are accepted like any other value, which holds for every setter in the class.
     */
    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
