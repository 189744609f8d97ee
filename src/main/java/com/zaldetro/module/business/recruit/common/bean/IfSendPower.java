/*
 * Holds the reply that Gson builds for several permission checks (the endpoints named below). Each
 * reply may fill only some of the fields: unfilled ints stay 0, and unfilled Strings and the list
 * stay null. There are no setters, so values only come in through Gson writing the fields
 * directly.
 */
package com.zaldetro.module.business.recruit.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of shop/ifSendPower.do (BusinessModule.ifSendPower),
 * shop/ifRecruitPower.do (BusinessModule.ifRecruitPower), loveProduct/toSend.do
 * (BusinessModule.toSendNew), shop/ifRedPayPower.do (BusinessModule.ifRedPayPower).
 */
public class IfSendPower implements Serializable {
    /**
     * The four flags are returned by their getters exactly as the server sent them, and as 0 when
     * the key is absent.
     */
    private int ifRecruitPower;
    private int ifRedPayPower;
    private int ifSendLimit;
    private int ifSendPower;
    /**
     * Null when the reply carries no list, so a caller must check before iterating.
     */
    private List<ListBean> list;
    private String money;
    private String money1;
    private String money2;
    private String qrcodePic;
    private String serverTel;
    private String time;
    private String time1;
    private String time2;

    public int getIfRecruitPower() {
        return ifRecruitPower;
    }

    public int getIfRedPayPower() {
        return ifRedPayPower;
    }

    public int getIfSendLimit() {
        return ifSendLimit;
    }

    public int getIfSendPower() {
        return ifSendPower;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getMoney() {
        return money;
    }

    public String getMoney1() {
        return money1;
    }

    public String getMoney2() {
        return money2;
    }

    public String getQrcodePic() {
        return qrcodePic;
    }

    public String getServerTel() {
        return serverTel;
    }

    public String getTime() {
        return time;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public static class ListBean implements Serializable {
        @SerializedName("money")
        private String moneyX;
        @SerializedName("time")
        private String timeX;

        public String getMoneyX() {
            return moneyX;
        }

        public String getTimeX() {
            return timeX;
        }
    }
}
