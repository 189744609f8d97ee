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
    private String ifEva;
    private int ifRepeat;
    private String serverOverDate;
    private List<ShopListBean> shopList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getSonTypeId() {
        return sonTypeId;
    }

    public void setSonTypeId(String sonTypeId) {
        this.sonTypeId = sonTypeId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getIfEva() {
        return ifEva;
    }

    public void setIfEva(String ifEva) {
        this.ifEva = ifEva;
    }

    public int getIfRepeat() {
        return ifRepeat;
    }

    public void setIfRepeat(int ifRepeat) {
        this.ifRepeat = ifRepeat;
    }

    public String getServerOverDate() {
        return serverOverDate;
    }

    public void setServerOverDate(String serverOverDate) {
        this.serverOverDate = serverOverDate;
    }

    public List<ShopListBean> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopListBean> shopList) {
        this.shopList = shopList;
    }

    public static class ShopListBean implements Serializable {
        private String shopId;
        private String accountId;
        private String shopName;
        private String shopPic;
        private String hzState;
        private boolean ifShopBoolean;

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopPic() {
            return shopPic;
        }

        public void setShopPic(String shopPic) {
            this.shopPic = shopPic;
        }

        public String getHzState() {
            return hzState;
        }

        public void setHzState(String hzState) {
            this.hzState = hzState;
        }

        public boolean isIfShopBoolean() {
            return ifShopBoolean;
        }

        public void setIfShopBoolean(boolean ifShopBoolean) {
            this.ifShopBoolean = ifShopBoolean;
        }
    }
}
