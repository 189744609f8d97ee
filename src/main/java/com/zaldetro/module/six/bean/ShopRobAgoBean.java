/*
 * Result of the pre-take request: EntertainmentFragment parses fee as a double and compares it
 * with balance to choose between the recharge prompt, the confirm dialog or taking the order at
 * once.
 */
package com.zaldetro.module.six.bean;

import java.io.Serializable;

public class ShopRobAgoBean implements Serializable {
    /**
     * Kept as text although compared numerically; a non-numeric fee makes Double.parseDouble throw
     * in the fragment.
     */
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
