package com.zaldetro.module.business.leaflet.order;

import java.io.Serializable;

/**
 * Gson bean for the items of letter/getOrderList.do (BusinessModule.getOrderList): a leaflet order
 * of the shop. status 3 = to be used, 5 = done, 6 = refunded after expiry.
 */
public class LeafletOrderBean implements Serializable {
    private String accountId;
    private String pic;
    private String content;
    private double orderFee;
    private String createTime;
    private int status;

    public String getAccountId() {
        return accountId;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public double getOrderFee() {
        return orderFee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }
}
