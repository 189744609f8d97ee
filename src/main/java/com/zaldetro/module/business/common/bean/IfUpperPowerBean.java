/*
 * Serializable data holder for a balance, a time, a money amount, three int flags and a list of
 * options, with plain getters and setters and no logic. Each option is an OptionListBean that
 * keeps money, letterNum and peachNum as strings.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;
import java.util.List;

public class IfUpperPowerBean implements Serializable{

    private String balance;
    /**
     * The int flags read 0 when never set, while the String and List fields read null.
     */
    private int ifServerPower;
    private String time;
    private String money;
    private int ifLetterPower;
    private int ifActivityPower;
    /**
     * Serializing this bean also needs the runtime list objects passed to the setters to be
     * Serializable; the List type alone does not guarantee that.
     */
    private List<OptionListBean> optionList;
    private List<Integer> balanceObject;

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

    public List<Integer> getBalanceObject() {
        return balanceObject;
    }

    public void setBalanceObject(List<Integer> balanceObject) {
        this.balanceObject = balanceObject;
    }

    /**
     * Static, so each entry carries no hidden reference to an outer instance and can be serialized
     * on its own inside optionList.
     */
    public static class OptionListBean implements Serializable{

        /**
         * Amounts and counts are strings, so any arithmetic on them needs parsing by the caller.
         */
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
