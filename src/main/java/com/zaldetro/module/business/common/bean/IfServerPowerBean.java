/*
 * Serializable holder for an int flag and three time/money string pairs. The plain time and money
 * fields have getters but no setters, and nothing in this class assigns them, so they stay null
 * unless filled by field-level deserialization.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;

public class IfServerPowerBean implements Serializable{

    private int ifServerPower;
    private String time1;
    private String money1;
    private String time2;
    private String money2;
    /**
     * Unlike the numbered pairs, this pair is read-only through the public API.
     */
    private String time;
    private String money;

    public int getIfServerPower() {
        return ifServerPower;
    }

    public void setIfServerPower(int ifServerPower) {
        this.ifServerPower = ifServerPower;
    }

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getMoney1() {
        return money1;
    }

    public void setMoney1(String money1) {
        this.money1 = money1;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public String getMoney2() {
        return money2;
    }

    public void setMoney2(String money2) {
        this.money2 = money2;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }
}
