/*
 * Serializable holder for an int flag and a double fee, both defaulting to 0 when unset.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;

public class ToAddBean implements Serializable{

    private int ifGk;
    private double fee;

    public int getIfGk() {
        return ifGk;
    }

    public void setIfGk(int ifGk) {
        this.ifGk = ifGk;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }
}
