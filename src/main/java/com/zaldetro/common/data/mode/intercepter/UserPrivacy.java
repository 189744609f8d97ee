/*
 * A plain serializable bean for the stored user. Every field is private and has a setter, but only
 * some have a getter. App.onCreate reads token, accountId and password from it to restore the
 * session and log in to IM. No serialVersionUID is declared, so adding or removing fields changes
 * the computed one, and copies serialized before the change may no longer read back.
 */
package com.zaldetro.common.data.mode.intercepter;

import java.io.Serializable;

/**
 * The signed-in user as UserPrivacyModule.Load reads it from the "hongbao" preferences.
 */
public class UserPrivacy implements Serializable {
    /**
     * String fields stay null until set, so callers must handle null, as App.onCreate does for
     * token and accountId.
     */
    private String id;
    /**
     * This field has a setter but no getter, so its value cannot be read back through this class.
     */
    private String account;
    /**
     * App.onCreate uses this value as the IM login password for accountId.
     */
    private String password;
    private String imgUrl;
    private String portrait;
    private String mobile;
    /**
     * A non-empty value makes App.onCreate create the IM kit and core for this account and log it
     * in.
     */
    private String accountId;
    private String nickName;
    private String type;
    /**
     * Kept apart from password and has no getter; App reads password, not this field, for the IM
     * login.
     */
    private String passwd;
    /**
     * The only numeric field; it defaults to 0.0 and has no getter.
     */
    private double money;
    /**
     * A non-empty value marks a saved session, which App.onCreate copies into App's token.
     */
    private String token;
    private String mid;
    /**
     * From count through grade, every field has a setter only and cannot be read back here.
     */
    private String count;
    private String peachNum;
    private String parentId;
    private String score;
    private String sex;
    private String grade;
    /**
     * The location names and ids are separate write-only strings; App keeps its own location
     * fields apart from these.
     */
    private String city;
    private String cityId;
    private String country;
    private String countryId;
    private String province;
    private String provinceId;
    /**
     * bind, loginStatue, roomid and commnuityNum are write-only strings, and no values are checked
     * here.
     */
    private String bind;
    private String loginStatue;
    private String roomid;
    private String commnuityNum;
    /**
     * Held as a string like the other flags, so nothing here limits its values.
     */
    private String isBroadcast;
    /**
     * adAdmin and imAdmin have setters only.
     */
    private String adAdmin;
    private String imAdmin;
    private String email;
    /**
     * cardType has a setter only.
     */
    private String cardType;
    private String publicNo;
    /**
     * Every field from advertisement to customer_circle has both a getter and a setter, with no
     * default value.
     */
    private String advertisement;
    private String dandelion;
    private String personnel;
    private String enter;
    private String guangguang;
    private String secondHand;
    private String dynamic;
    /**
     * The underscore carries into the accessor names getCustomer_circle and setCustomer_circle, so
     * renaming the field renames them too.
     */
    private String customer_circle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Stored as given, with no trim or null check; an empty value counts as logged out in
        // App.onCreate.
        this.token = token;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPeachNum(String peachNum) {
        this.peachNum = peachNum;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public void setLoginStatue(String loginStatue) {
        this.loginStatue = loginStatue;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setCommnuityNum(String commnuityNum) {
        this.commnuityNum = commnuityNum;
    }

    public String getIsBroadcast() {
        return isBroadcast;
    }

    public void setIsBroadcast(String isBroadcast) {
        this.isBroadcast = isBroadcast;
    }

    public void setAdAdmin(String adAdmin) {
        this.adAdmin = adAdmin;
    }

    public void setImAdmin(String imAdmin) {
        this.imAdmin = imAdmin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPublicNo() {
        return publicNo;
    }

    public void setPublicNo(String publicNo) {
        this.publicNo = publicNo;
    }

    public String getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(String advertisement) {
        this.advertisement = advertisement;
    }

    public String getDandelion() {
        return dandelion;
    }

    public void setDandelion(String dandelion) {
        this.dandelion = dandelion;
    }

    public String getPersonnel() {
        return personnel;
    }

    public void setPersonnel(String personnel) {
        this.personnel = personnel;
    }

    public String getEnter() {
        return enter;
    }

    public void setEnter(String enter) {
        this.enter = enter;
    }

    public String getGuangguang() {
        return guangguang;
    }

    public void setGuangguang(String guangguang) {
        this.guangguang = guangguang;
    }

    public String getSecondHand() {
        return secondHand;
    }

    public void setSecondHand(String secondHand) {
        this.secondHand = secondHand;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public String getCustomer_circle() {
        return customer_circle;
    }

    public void setCustomer_circle(String customer_circle) {
        this.customer_circle = customer_circle;
    }
}
