/*
 * One class serves both goods posts and personnel posts, so fields belonging to the other kind
 * simply stay null or 0. Most fields are only read after parsing. evaNum, ifHave, ifOpen and
 * seeNum have setters so they can change on the held object. The nested UserListBean and
 * OptionListBean hold the post's users and its answer options.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of loveProduct/myList.do (BusinessModule.getGoodsStreetList),
 * lovePersonnel/myList.do (BusinessModule.getPersonnelList).
 */
public class GoodsStreetBean implements Serializable {
    private String answerNo;
    private String content;
    private String createDate;
    private String evaNum;
    private String fee;
    private String id;
    /**
     * ifGk, ifHave and ifOpen are primitive ints, so a missing key reads 0 rather than null, and
     * only ifHave and ifOpen can be changed afterwards.
     */
    private int ifGk;
    private int ifHave;
    private int ifOpen;
    private String money;
    /**
     * Null when the post has no options. Each entry carries only one texts string.
     */
    private List<OptionListBean> optionList;
    private String orderId;
    /**
     * One string of paths, while the picture grid adapters take a List<String>, so it has to be
     * split before binding.
     */
    private String pics;
    private String question;
    /**
     * An int here, unlike the String seeNum in send.bean.UserListBean, so adding to it needs no
     * parsing, and a missing key gives 0.
     */
    private int seeNum;
    private String shopName;
    private String shopPic;
    private String status;
    private String time;
    private String type;
    /**
     * This is the nested GoodsStreetBean.UserListBean, not
     * com.zaldetro.module.user.send.bean.UserListBean; the two share a simple name but hold
     * different fields.
     */
    private List<UserListBean> userList;
    private String accountId;
    private String day;
    private String distance;
    private String month;
    private String price;
    private String shopId;
    private String shopPhone;

    public String getAnswerNo() {
        return answerNo;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEvaNum() {
        return evaNum;
    }

    public void setEvaNum(String evaNum) {
        this.evaNum = evaNum;
    }

    public String getFee() {
        return fee;
    }

    public String getId() {
        return id;
    }

    public int getIfGk() {
        return ifGk;
    }

    public int getIfHave() {
        return ifHave;
    }

    public void setIfHave(int ifHave) {
        this.ifHave = ifHave;
    }

    public int getIfOpen() {
        return ifOpen;
    }

    public void setIfOpen(int ifOpen) {
        this.ifOpen = ifOpen;
    }

    public String getMoney() {
        return money;
    }

    public List<OptionListBean> getOptionList() {
        return optionList;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPics() {
        return pics;
    }

    public String getQuestion() {
        return question;
    }

    public int getSeeNum() {
        return seeNum;
    }

    public void setSeeNum(int seeNum) {
        this.seeNum = seeNum;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPic() {
        return shopPic;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDay() {
        return day;
    }

    public String getDistance() {
        return distance;
    }

    public String getMonth() {
        return month;
    }

    public String getPrice() {
        return price;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public static class UserListBean implements Serializable {
        private String accountId;
        private String id;
        /**
         * ifKf is an int while ifUse is a String, so one is compared as a number and the other as
         * text.
         */
        private int ifKf;
        private String ifUse;
        private String mobile;
        private String nickName;
        private String pic;

        public String getAccountId() {
            return accountId;
        }

        public String getId() {
            return id;
        }

        public int getIfKf() {
            return ifKf;
        }

        public String getIfUse() {
            return ifUse;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPic() {
            return pic;
        }
    }

    public static class OptionListBean implements Serializable {
        private String texts;

        public String getTexts() {
            return texts;
        }
    }
}
