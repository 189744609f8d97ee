package com.zaldetro.module.user.manage.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of store/getShopByQrcode.do (SecondModule.getShopByQrcode),
 * store/getTgUserList.do (StrollModule.getTgUserList).
 */
public class UserInfoBean implements Serializable {
    private String accountId;
    private String adAdmin;
    private String add_time;
    private String cardType;
    private String count;
    private String email;
    private String frozen_money;
    private String id;
    private String imAdmin;
    private String mid;
    private String mobile;
    private String money;
    private String nickname;
    private String parentId;
    private String passwd;
    private String peachNum;
    private String pic;
    private String sex;
    private String shopBond;
    private String shopDescribe;
    private String shopEndDate;
    private String shopFwEndDate;
    private String shopKeyWords;
    private String shopName;
    private String shopPayOk;
    private String shopPeachNum;
    private String shopPic;
    private String shopRed;
    private String shopRzMobile;
    private String shopTypeId;
    private String shopZpEndDate;
    private String token;
    private String wxopenId;
    private String bankType;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAdAdmin() {
        return adAdmin;
    }

    public void setAdAdmin(String adAdmin) {
        this.adAdmin = adAdmin;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFrozen_money() {
        return frozen_money;
    }

    public void setFrozen_money(String frozen_money) {
        this.frozen_money = frozen_money;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImAdmin() {
        return imAdmin;
    }

    public void setImAdmin(String imAdmin) {
        this.imAdmin = imAdmin;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getPeachNum() {
        return peachNum;
    }

    public void setPeachNum(String peachNum) {
        this.peachNum = peachNum;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getShopBond() {
        return shopBond;
    }

    public void setShopBond(String shopBond) {
        this.shopBond = shopBond;
    }

    public String getShopDescribe() {
        return shopDescribe;
    }

    public void setShopDescribe(String shopDescribe) {
        this.shopDescribe = shopDescribe;
    }

    public String getShopEndDate() {
        return shopEndDate;
    }

    public void setShopEndDate(String shopEndDate) {
        this.shopEndDate = shopEndDate;
    }

    public String getShopFwEndDate() {
        return shopFwEndDate;
    }

    public void setShopFwEndDate(String shopFwEndDate) {
        this.shopFwEndDate = shopFwEndDate;
    }

    public String getShopKeyWords() {
        return shopKeyWords;
    }

    public void setShopKeyWords(String shopKeyWords) {
        this.shopKeyWords = shopKeyWords;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPayOk() {
        return shopPayOk;
    }

    public void setShopPayOk(String shopPayOk) {
        this.shopPayOk = shopPayOk;
    }

    public String getShopPeachNum() {
        return shopPeachNum;
    }

    public void setShopPeachNum(String shopPeachNum) {
        this.shopPeachNum = shopPeachNum;
    }

    public String getShopPic() {
        return shopPic;
    }

    public void setShopPic(String shopPic) {
        this.shopPic = shopPic;
    }

    public String getShopRed() {
        return shopRed;
    }

    public void setShopRed(String shopRed) {
        this.shopRed = shopRed;
    }

    public String getShopRzMobile() {
        return shopRzMobile;
    }

    public void setShopRzMobile(String shopRzMobile) {
        this.shopRzMobile = shopRzMobile;
    }

    public String getShopTypeId() {
        return shopTypeId;
    }

    public void setShopTypeId(String shopTypeId) {
        this.shopTypeId = shopTypeId;
    }

    public String getShopZpEndDate() {
        return shopZpEndDate;
    }

    public void setShopZpEndDate(String shopZpEndDate) {
        this.shopZpEndDate = shopZpEndDate;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWxopenId() {
        return wxopenId;
    }

    public void setWxopenId(String wxopenId) {
        this.wxopenId = wxopenId;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }
}
