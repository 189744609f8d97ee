/*
 * One order row from the order list, with goods, quantity, shop name and picture, spec, express
 * id, waybill number, and status and type as ints. orderFee, price and redFee are doubles while
 * num is text, so num is parsed before any arithmetic.
 */
package com.zaldetro.module.user.manage.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveGoodsOrder/list.do (ManageModule.myOrderList).
 */
public class OrderBean implements Serializable {
    private String content;
    private String expressId;
    private String goodsId;
    private String num;
    /**
     * These doubles carry binary rounding; for example, 0.1 + 0.2 gives 0.30000000000000004, so
     * totals need formatting before display.
     */
    private double orderFee;
    private String orderId;
    private String pic;
    private double price;
    private double redFee;
    private String serverName;
    private String serverPic;
    private String spec;
    /**
     * status and type are plain ints with no initialiser, so a value missing from the reply stays
     * 0.
     */
    private int status;
    private String time;
    private int type;
    private String wayBillNo;

    public String getContent() {
        return content;
    }

    public String getExpressId() {
        return expressId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getNum() {
        return num;
    }

    public double getOrderFee() {
        return orderFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPic() {
        return pic;
    }

    public double getPrice() {
        return price;
    }

    public double getRedFee() {
        return redFee;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerPic() {
        return serverPic;
    }

    public String getSpec() {
        return spec;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getWayBillNo() {
        return wayBillNo;
    }
}
