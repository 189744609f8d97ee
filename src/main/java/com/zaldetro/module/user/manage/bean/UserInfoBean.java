/*
 * User or shop record shared by the two replies the class comment names. It holds account, contact
 * and profile data, the balances money and frozen_money, and a block of shop fields such as name,
 * description, keywords, bond, type id and several end dates. Every field is a String, including
 * money, counts and dates, so callers parse them and must expect null for any key a reply leaves
 * out.
 */
package com.zaldetro.module.user.manage.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of store/getShopByQrcode.do (SecondModule.getShopByQrcode),
 * store/getTgUserList.do (StrollModule.getTgUserList).
 */
public class UserInfoBean implements Serializable {
    /**
     * Overlaps LoginBean (id, accountId, mobile, token, peachNum, parentId and more) and adds
     * money and shop data; the two classes share no type, so values are copied field by field if
     * needed.
     */
    private String accountId;
    private String adAdmin;
    /**
     * add_time and frozen_money keep underscores, unlike the camel-case fields; a mapper that
     * matches field names to keys, such as Gson, needs the names to equal the reply keys exactly.
     */
    private String add_time;
    private String cardType;
    private String count;
    private String email;
    private String frozen_money;
    private String id;
    private String imAdmin;
    private String mid;
    private String mobile;
    /**
     * money and frozen_money are separate strings; nothing here adds or compares them.
     */
    private String money;
    private String nickname;
    private String parentId;
    private String passwd;
    private String peachNum;
    private String pic;
    private String sex;
    private String shopBond;
    private String shopDescribe;
    /**
     * shopEndDate, shopFwEndDate and shopZpEndDate are three distinct dates, all kept as unparsed
     * text.
     */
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

    public String getAccountId() {
        return accountId;
    }

    public String getAdAdmin() {
        return adAdmin;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCount() {
        return count;
    }

    public String getEmail() {
        return email;
    }

    public String getFrozen_money() {
        return frozen_money;
    }

    public String getId() {
        return id;
    }

    public String getImAdmin() {
        return imAdmin;
    }

    public String getMid() {
        return mid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getPeachNum() {
        return peachNum;
    }

    public String getPic() {
        return pic;
    }

    public String getSex() {
        return sex;
    }

    public String getShopBond() {
        return shopBond;
    }

    public String getShopDescribe() {
        return shopDescribe;
    }

    public String getShopEndDate() {
        return shopEndDate;
    }

    public String getShopFwEndDate() {
        return shopFwEndDate;
    }

    public String getShopKeyWords() {
        return shopKeyWords;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPayOk() {
        return shopPayOk;
    }

    public String getShopPeachNum() {
        return shopPeachNum;
    }

    public String getShopPic() {
        return shopPic;
    }

    public String getShopRed() {
        return shopRed;
    }

    public String getShopRzMobile() {
        return shopRzMobile;
    }

    public String getShopTypeId() {
        return shopTypeId;
    }

    public String getShopZpEndDate() {
        return shopZpEndDate;
    }

    public String getToken() {
        return token;
    }

    public String getWxopenId() {
        return wxopenId;
    }
}
