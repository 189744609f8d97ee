/*
 * Serializable holder for a wallet balance string and a list of strings, plus a nested
 * serializable type carrying four String amounts. Every field starts null and each setter stores
 * its argument as given, so callers must handle null and non-numeric text themselves; the outer
 * list holds plain Strings, not BalanceObjectBean instances.
 */
package com.zaldetro.module.business.common.wallet.bean;

import java.io.Serializable;
import java.util.List;

public class ShopWalletBean implements Serializable {

    private String balance;
    private List<String> balanceObject;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public List<String> getBalanceObject() {
        return balanceObject;
    }

    public void setBalanceObject(List<String> balanceObject) {
        this.balanceObject = balanceObject;
    }

    /**
     * Four independent String amounts; nothing here parses them or ties them to the outer balance.
     */
    public static class BalanceObjectBean implements Serializable{

        private String fourMoney;
        private String oneMoney;
        private String threeMoney;
        private String twoMoney;

        public String getTwoMoney() {
            return twoMoney;
        }

        public void setTwoMoney(String twoMoney) {
            this.twoMoney = twoMoney;
        }

        public String getFourMoney() {
            return fourMoney;
        }

        public void setFourMoney(String fourMoney) {
            this.fourMoney = fourMoney;
        }

        public String getThreeMoney() {
            return threeMoney;
        }

        public void setThreeMoney(String threeMoney) {
            this.threeMoney = threeMoney;
        }

        public String getOneMoney() {
            return oneMoney;
        }

        public void setOneMoney(String oneMoney) {
            this.oneMoney = oneMoney;
        }
    }
}
