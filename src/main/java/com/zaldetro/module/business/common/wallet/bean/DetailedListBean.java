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

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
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
