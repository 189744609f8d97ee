/*
 * Serializable holder for two fee and balance pairs, one plain and one with the _dh suffix. Fees
 * are strings that start as null, and balances are doubles that default to 0.0 when never set.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;

public class ShopRobAgoBean implements Serializable{

    private String fee;
    private double balance;
    private String fee_dh;
    private double balance_dh;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getFee_dh() {
        return fee_dh;
    }

    public void setFee_dh(String fee_dh) {
        this.fee_dh = fee_dh;
    }

    public double getBalance_dh() {
        return balance_dh;
    }

    public void setBalance_dh(double balance_dh) {
        this.balance_dh = balance_dh;
    }
}
