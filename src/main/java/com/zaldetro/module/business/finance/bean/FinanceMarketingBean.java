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
    private List<ListBean> list;
    private String newNum;
    private String num;

    public String getAllFee() {
        return allFee;
    }

    public void setAllFee(String allFee) {
        this.allFee = allFee;
    }

    public String getAllNum() {
        return allNum;
    }

    public void setAllNum(String allNum) {
        this.allNum = allNum;
    }

    public String getBackNum() {
        return backNum;
    }

    public void setBackNum(String backNum) {
        this.backNum = backNum;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public String getNewNum() {
        return newNum;
    }

    public void setNewNum(String newNum) {
        this.newNum = newNum;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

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

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
