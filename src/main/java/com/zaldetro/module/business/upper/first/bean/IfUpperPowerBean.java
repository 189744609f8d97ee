/*
 * Plain serializable data holder with three string fields, three int flags, a list of nested
 * option entries and a list of integers. Each field has a getter and setter that store and return
 * the same reference, with no copying or checks. The nested static class holds three strings of
 * its own and is also Serializable, so the whole bean can be serialized when its lists are
 * serializable List implementations. Int fields read 0 until set, and object fields read null.
 */
package com.zaldetro.module.business.upper.first.bean;

import java.io.Serializable;
import java.util.List;

public class IfUpperPowerBean implements Serializable {

    private String balance;
    private int ifServerPower;
    private String time;
    private String money;
    private int ifLetterPower;
    private int ifActivityPower;
    /**
     * Null until setOptionList is called; the getter returns the stored list itself, so any change
     * made to it is seen by every holder.
     */
    private List<OptionListBean> optionList;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getIfServerPower() {
        return ifServerPower;
    }

    public void setIfServerPower(int ifServerPower) {
        this.ifServerPower = ifServerPower;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getIfLetterPower() {
        return ifLetterPower;
    }

    public void setIfLetterPower(int ifLetterPower) {
        this.ifLetterPower = ifLetterPower;
    }

    public int getIfActivityPower() {
        return ifActivityPower;
    }

    public void setIfActivityPower(int ifActivityPower) {
        this.ifActivityPower = ifActivityPower;
    }

    public List<OptionListBean> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<OptionListBean> optionList) {
        this.optionList = optionList;
    }

    //余额参数
    private List<Integer> balanceObject;

    public List<Integer> getBalanceObject() {
        return balanceObject;
    }

    public void setBalanceObject(List<Integer> balanceObject) {
        this.balanceObject = balanceObject;
    }

    /**
     * Static nested class, so entries can be built and serialized without an outer bean instance.
     */
    public static class OptionListBean implements Serializable {
        private String money;
        private String letterNum;
        private String peachNum;

        public String getLetterNum() {
            return letterNum;
        }

        public void setLetterNum(String letterNum) {
            this.letterNum = letterNum;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPeachNum() {
            return peachNum;
        }

        public void setPeachNum(String peachNum) {
            this.peachNum = peachNum;
        }

    }
}
