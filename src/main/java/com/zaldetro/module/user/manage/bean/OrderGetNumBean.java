/*
 * Holds four order counts as strings, each read and written through a plain getter and setter.
 * Being Serializable, it can be placed in a Bundle or Intent extra.
 */
package com.zaldetro.module.user.manage.bean;

import java.io.Serializable;

public class OrderGetNumBean implements Serializable{
    /**
     * All four counts start null until set, and any numeric use of them needs parsing by the
     * caller.
     */
    private String waitEvaNum;
    private String waitPayNum;
    private String waitSendNum;
    private String waitTakeNum;

    public String getWaitPayNum() {
        return waitPayNum;
    }

    public void setWaitPayNum(String waitPayNum) {
        this.waitPayNum = waitPayNum;
    }

    public String getWaitSendNum() {
        return waitSendNum;
    }

    public void setWaitSendNum(String waitSendNum) {
        this.waitSendNum = waitSendNum;
    }

    public String getWaitTakeNum() {
        return waitTakeNum;
    }

    public void setWaitTakeNum(String waitTakeNum) {
        this.waitTakeNum = waitTakeNum;
    }

    public String getWaitEvaNum() {
        return waitEvaNum;
    }

    public void setWaitEvaNum(String waitEvaNum) {
        this.waitEvaNum = waitEvaNum;
    }
}
