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
    private int ifRecruitPower;
    private int ifRedPayPower;
    private int ifSendLimit;
    private int ifSendPower;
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

    public void setIfRecruitPower(int ifRecruitPower) {
        this.ifRecruitPower = ifRecruitPower;
    }

    public int getIfRedPayPower() {
        return ifRedPayPower;
    }

    public void setIfRedPayPower(int ifRedPayPower) {
        this.ifRedPayPower = ifRedPayPower;
    }

    public int getIfSendLimit() {
        return ifSendLimit;
    }

    public void setIfSendLimit(int ifSendLimit) {
        this.ifSendLimit = ifSendLimit;
    }

    public int getIfSendPower() {
        return ifSendPower;
    }

    public void setIfSendPower(int ifSendPower) {
        this.ifSendPower = ifSendPower;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney1() {
        return money1;
    }

    public void setMoney1(String money1) {
        this.money1 = money1;
    }

    public String getMoney2() {
        return money2;
    }

    public void setMoney2(String money2) {
        this.money2 = money2;
    }

    public String getQrcodePic() {
        return qrcodePic;
    }

    public void setQrcodePic(String qrcodePic) {
        this.qrcodePic = qrcodePic;
    }

    public String getServerTel() {
        return serverTel;
    }

    public void setServerTel(String serverTel) {
        this.serverTel = serverTel;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public static class ListBean implements Serializable {
        @SerializedName("money")
        private String moneyX;
        @SerializedName("time")
        private String timeX;

        public String getMoneyX() {
            return moneyX;
        }

        public void setMoneyX(String moneyX) {
            this.moneyX = moneyX;
        }

        public String getTimeX() {
            return timeX;
        }

        public void setTimeX(String timeX) {
            this.timeX = timeX;
        }
    }
}
