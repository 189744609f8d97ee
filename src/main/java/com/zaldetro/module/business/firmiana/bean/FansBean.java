/*
 * Holds a count plus a list of records, and is used purely as a data holder. Each record is a flat
 * set of properties with plain get/set pairs and no validation, defaulting or cross-field logic.
 * Every record field except two is a String, so callers parse any numeric or date content
 * themselves. Both classes implement Serializable, so a whole FansBean, records included, can be
 * written and read back with Java serialization.
 */
package com.zaldetro.module.business.firmiana.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes that value and makes previously serialized instances fail to
 * deserialize with InvalidClassException.
 */
public class FansBean implements Serializable {

    /**
     * Kept as text and null until set. Nothing ties it to the size of list; the two are set
     * independently.
     */
    private String num;
    /**
     * Declared as the List interface, so serializing a FansBean succeeds only if the List
     * implementation actually stored is itself serializable.
     */
    private List<ListBean> list;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Returns the stored list object itself, so changes the caller makes to it are seen by this
     * bean, and it can be null.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static, so it carries no hidden reference to an enclosing FansBean and serializes on its
     * own. equals and hashCode are not overridden, so two records with identical values compare as
     * different objects in collections. Like the outer class it has no serialVersionUID, so
     * changing its fields breaks reading older serialized data.
     */
    public static class ListBean implements Serializable {

        /**
         * Every String field starts as null, and no setter replaces null with an empty string.
         */
        private String id;
        private String nickname;
        private String regionId;
        private String cityId;
        private String provinceId;
        private String address;
        private String email;
        private String mobile;
        private String sex;
        private String age;
        private String mid;
        private String state;
        private String memberType;
        private String pushToken;
        private String isBroadcast;
        private String sdhPushToken;
        private String sdhToken;
        private String updateTime;
        private String isCustom;
        private String cashStatus;
        private String adTypeId;
        private String parentId;
        private String idStatus;
        private String communityId;
        private String lat;
        private String lng;
        private String pic;
        private String adPic;
        private String publicType;
        private String publicPic;
        private String goodUserId;
        private String publicOrg;
        private String publicDescribe;
        private String originPlace;
        private String publicName;
        private String publicRegionId;
        private String flag;
        private String isPublicNum;
        private String shopPayOk;
        private String aliAppAuthToken;
        private String bankMobile;
        private String bankNum;
        private String bankType;
        private String cardNum;
        private String cardPic;
        private String cardType;
        private String cash;
        private String city;
        private String count;
        private String country;
        private String countryId;
        private String dataversion;
        private String deviceId;
        /**
         * A primitive double, so an unset value reads as 0.0 and cannot be told apart from a real
         * zero, while the String frozen_peach stays null when unset.
         */
        private double frozen_money;
        private String frozen_peach;
        private String getCodestr;
        private String groupId;
        private String ifFarmer;
        private String ifShop;
        private String imAdmin;
        private String imBiNum;
        private String imName;
        private String imPhone;
        private String imPic;
        private String integrals;
        private String job;
        private String latitude;
        private String longitude;
        private String passwd;
        private String postTopicFlag;
        private String province;
        private String realname;
        private String sayState;
        private String shopMdtEndDate;
        private String shopMid;
        private String shopName;
        private String shopPhone;
        private String shopPic;
        private String shopRed;
        private String shopRedBl;
        private String shopRedMinFee;
        private String shopRedRemark;
        private String shopRedYxDay;
        private String shopRzMobile;
        private String shopTypeId;
        private String shopWxMchId;
        private String shopZpEndDate;
        private String token;
        private String type;
        private String uname;
        private String uptime;
        private String wxopenId;
        /**
         * The underscore is kept in the accessor names getAdd_time and setAdd_time, so
         * bean-introspection tools see the property as "add_time".
         */
        private String add_time;
        private String adAddress;
        private String adAdmin;
        private String adPhone;
        private String adTime;
        private String adTitle;
        private String adTop;
        private String money;
        private String peachNum;
        private String shopAdCode;
        private String shopAddress;
        private String shopAliMchId;
        private String shopBalance;
        private String shopBond;
        private String shopDescribe;
        private String shopEndDate;
        private String shopFwEndDate;
        private String shopKeyWords;
        private String shopLetterNum;
        /**
         * A primitive double that defaults to 0.0, unlike the String peachNum, which defaults to
         * null.
         */
        private double shopPeachNum;
        private String accountId;
        private String accountstatus;
        private String loginType;

        /**
         * Every getter in this class returns the stored value unchanged, and every setter
         * overwrites it with no check, so null is accepted and passed through.
         */
        public String getCardPic() {
            return cardPic;
        }

        public void setCardPic(String cardPic) {
            this.cardPic = cardPic;
        }

        /**
         * The one-line form behaves the same as the multi-line accessors around it.
         */
        public String getPublicName() { return publicName; }

        public void setPublicName(String publicName) { this.publicName = publicName; }

        public String getLoginType() {
            return loginType;
        }

        public void setLoginType(String loginType) {
            this.loginType = loginType;
        }

        public String getShopKeyWords() {
            return shopKeyWords;
        }

        public void setShopKeyWords(String shopKeyWords) {
            this.shopKeyWords = shopKeyWords;
        }

        public String getShopZpEndDate() {
            return shopZpEndDate;
        }

        public void setShopZpEndDate(String shopZpEndDate) {
            this.shopZpEndDate = shopZpEndDate;
        }

        public String getSayState() {
            return sayState;
        }

        public void setSayState(String sayState) {
            this.sayState = sayState;
        }

        public String getShopRed() {
            return shopRed;
        }

        public void setShopRed(String shopRed) {
            this.shopRed = shopRed;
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

        public String getAdPic() {
            return adPic;
        }

        public void setAdPic(String adPic) {
            this.adPic = adPic;
        }

        public String getShopRedRemark() {
            return shopRedRemark;
        }

        public void setShopRedRemark(String shopRedRemark) {
            this.shopRedRemark = shopRedRemark;
        }

        public String getIdStatus() {
            return idStatus;
        }

        public void setIdStatus(String idStatus) {
            this.idStatus = idStatus;
        }

        public String getShopAliMchId() {
            return shopAliMchId;
        }

        public void setShopAliMchId(String shopAliMchId) {
            this.shopAliMchId = shopAliMchId;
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
         * Returns a primitive, so callers never receive null here, only 0.0 when nothing was set.
         */
        public double getFrozen_money() {
            return frozen_money;
        }

        public void setFrozen_money(double frozen_money) {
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

        /**
         * Returns a primitive, so 0.0 stands for both unset and zero.
         */
        public double getShopPeachNum() {
            return shopPeachNum;
        }

        public void setShopPeachNum(double shopPeachNum) {
            this.shopPeachNum = shopPeachNum;
        }

        public String getImPhone() {
            return imPhone;
        }

        public void setImPhone(String imPhone) {
            this.imPhone = imPhone;
        }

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

        public String getShopEndDate() {
            return shopEndDate;
        }

        public void setShopEndDate(String shopEndDate) {
            this.shopEndDate = shopEndDate;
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

        public String getShopLetterNum() {
            return shopLetterNum;
        }

        public void setShopLetterNum(String shopLetterNum) {
            this.shopLetterNum = shopLetterNum;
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

        public String getShopMdtEndDate() {
            return shopMdtEndDate;
        }

        public void setShopMdtEndDate(String shopMdtEndDate) {
            this.shopMdtEndDate = shopMdtEndDate;
        }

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

        public String getShopRedMinFee() {
            return shopRedMinFee;
        }

        public void setShopRedMinFee(String shopRedMinFee) {
            this.shopRedMinFee = shopRedMinFee;
        }

        public String getShopBalance() {
            return shopBalance;
        }

        public void setShopBalance(String shopBalance) {
            this.shopBalance = shopBalance;
        }

        public String getShopFwEndDate() {
            return shopFwEndDate;
        }

        public void setShopFwEndDate(String shopFwEndDate) {
            this.shopFwEndDate = shopFwEndDate;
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

        public String getAliAppAuthToken() {
            return aliAppAuthToken;
        }

        public void setAliAppAuthToken(String aliAppAuthToken) {
            this.aliAppAuthToken = aliAppAuthToken;
        }

        public String getSdhPushToken() {
            return sdhPushToken;
        }

        public void setSdhPushToken(String sdhPushToken) {
            this.sdhPushToken = sdhPushToken;
        }

        public String getShopRedBl() {
            return shopRedBl;
        }

        public void setShopRedBl(String shopRedBl) {
            this.shopRedBl = shopRedBl;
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
         * JavaBeans introspection strips a single "get" prefix, so this pair exposes a property
         * named "getCodestr", matching the field name.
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

        public String getShopPayOk() {
            return shopPayOk;
        }

        public void setShopPayOk(String shopPayOk) {
            this.shopPayOk = shopPayOk;
        }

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

        public String getShopWxMchId() {
            return shopWxMchId;
        }

        public void setShopWxMchId(String shopWxMchId) {
            this.shopWxMchId = shopWxMchId;
        }

        public String getShopRedYxDay() {
            return shopRedYxDay;
        }

        public void setShopRedYxDay(String shopRedYxDay) {
            this.shopRedYxDay = shopRedYxDay;
        }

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
         * Pairs with setAdd_time; this is the only accessor pair in the class whose name keeps an
         * underscore alongside getFrozen_money and setFrozen_money.
         */
        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }
    }


}
