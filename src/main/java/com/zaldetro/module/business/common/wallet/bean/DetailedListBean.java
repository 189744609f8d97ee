/*
 * Holds one statement line: creation time, description, and the money and peachNum amounts kept as
 * strings. Either amount is null when the data omits its key.
 */
package com.zaldetro.module.business.common.wallet.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveShopMoney/list.do (BusinessModule.loveShopMoneyList),
 * loveMemberPeachnum/list.do (ManageModule.loveMemberMoney).
 */
public class DetailedListBean implements Serializable {
    private String createTime;
    private String describes;
    private String money;
    private String peachNum;

    public String getCreateTime() {
        return createTime;
    }

    public String getDescribes() {
        return describes;
    }

    public String getMoney() {
        return money;
    }

    public String getPeachNum() {
        return peachNum;
    }
}
