/*
 * Serializable holder for three order counts kept as strings. Each count starts as "" instead of
 * null, so a getter returns an empty string until it is set, but the setters still accept null.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;

public class OrderGetNumSupplyBean implements Serializable{

    private String waitPayNum = "";
    private String waitTake = "";
    private String waitSendNum = "";

    public String getWaitPayNum() {
        return waitPayNum;
    }

    public void setWaitPayNum(String waitPayNum) {
        this.waitPayNum = waitPayNum;
    }

    public String getWaitTake() {
        return waitTake;
    }

    public void setWaitTake(String waitTake) {
        this.waitTake = waitTake;
    }

    public String getWaitSendNum() {
        return waitSendNum;
    }

    public void setWaitSendNum(String waitSendNum) {
        this.waitSendNum = waitSendNum;
    }
}
