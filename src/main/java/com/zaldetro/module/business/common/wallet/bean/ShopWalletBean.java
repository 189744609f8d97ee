package com.zaldetro.module.business.common.wallet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of shop/shopWallet.do (BusinessModule.getShopWallet).
 */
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
}
