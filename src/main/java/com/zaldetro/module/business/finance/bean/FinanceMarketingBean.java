/*
 * Holds summary counters (allFee, allNum, backNum, newNum, num) plus a list of customer rows,
 * shared by several statistics and list endpoints. With no setters, any counter or the list that
 * is missing from a response stays null.
 */
package com.zaldetro.module.business.finance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of loveShopGoodsMoney/cwTongji.do
 * (StrollModule.getFinanceMarketingList), loveShopGoodsMoney/khTongji.do
 * (StrollModule.getCustomerManage), memberShopTel/list.do (StrollModule.getShopTel),
 * loveShopGoodsMoney/willCustomerList.do (StrollModule.getWillCustomerList).
 */
public class FinanceMarketingBean implements Serializable {
    private String allFee;
    private String allNum;
    private String backNum;
    /**
     * Null, not empty, when the data has no list key, so check it before iterating.
     */
    private List<ListBean> list;
    private String newNum;
    private String num;

    public String getAllFee() {
        return allFee;
    }

    public String getAllNum() {
        return allNum;
    }

    public String getBackNum() {
        return backNum;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getNewNum() {
        return newNum;
    }

    public String getNum() {
        return num;
    }

    /**
     * One customer row: account id, date, amount, nickname, payType and picture, all strings.
     */
    public static class ListBean implements Serializable {
        private String accountId;
        private String createDate;
        private String money;
        private String nickname;
        private String payType;
        private String pic;

        public String getAccountId() {
            return accountId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getMoney() {
            return money;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPayType() {
            return payType;
        }

        public String getPic() {
            return pic;
        }
    }
}
