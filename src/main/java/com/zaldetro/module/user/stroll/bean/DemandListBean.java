/*
 * Holds one demand with its type ids, status flags and the answering shops. Only the nested shop's
 * ifShopBoolean can be changed after parsing; every other field is read-only through its getter.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for one demand of loveOrder/list.do (StrollModule.getDemandList): the demand and the
 * shops that answered it. ifShopBoolean is set by the app for the shop whose id is the demand's shopId.
 */
public class DemandListBean implements Serializable {
    private String orderId;
    private String content;
    private String status;
    private String typeId;
    private String sonTypeId;
    private String shopId;
    /**
     * ifEva is text while ifRepeat is an int, so checks compare a string for one and a number for
     * the other, and a missing ifRepeat reads 0.
     */
    private String ifEva;
    private int ifRepeat;
    private String serverOverDate;
    /**
     * Null when the data has no shopList key, so code that walks the shops to match shopId has to
     * check for null first.
     */
    private List<ShopListBean> shopList;

    public String getOrderId() {
        return orderId;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getSonTypeId() {
        return sonTypeId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getIfEva() {
        return ifEva;
    }

    public int getIfRepeat() {
        return ifRepeat;
    }

    public String getServerOverDate() {
        return serverOverDate;
    }

    public List<ShopListBean> getShopList() {
        return shopList;
    }

    /**
     * Each answering shop's shopId is what gets compared with the demand's own shopId.
     */
    public static class ShopListBean implements Serializable {
        private String shopId;
        private String accountId;
        private String shopName;
        private String shopPic;
        private String hzState;
        /**
         * A primitive boolean, so every parsed shop starts false until setIfShopBoolean marks one.
         * It has the only setter in the file.
         */
        private boolean ifShopBoolean;

        public String getShopId() {
            return shopId;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopPic() {
            return shopPic;
        }

        public String getHzState() {
            return hzState;
        }

        public boolean isIfShopBoolean() {
            return ifShopBoolean;
        }

        public void setIfShopBoolean(boolean ifShopBoolean) {
            this.ifShopBoolean = ifShopBoolean;
        }
    }
}
