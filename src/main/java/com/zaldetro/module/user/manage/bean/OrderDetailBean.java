/*
 * Full detail of one order: delivery name, mobile and address, creation and send times, payment
 * type, goods and shop data including the shop phone, and shipping ids. It repeats OrderBean's
 * fields and adds more, but the types differ: type is a String here and an int in OrderBean, so
 * code moving values between the two beans must convert.
 */
package com.zaldetro.module.user.manage.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveGoodsOrder/detail.do (ManageModule.getOrderDetail).
 */
public class OrderDetailBean implements Serializable {
    private String address;
    private String content;
    /**
     * createDate and createTime are separate strings; nothing here joins or parses them.
     */
    private String createDate;
    private String createTime;
    private String expressId;
    private String goodsId;
    private String mobile;
    private String name;
    private String num;
    /**
     * orderFee, price and redFee are doubles, as in OrderBean, while num and sySecond stay text
     * and need parsing before arithmetic.
     */
    private double orderFee;
    private String orderId;
    private String payType;
    private String pic;
    private double price;
    private double redFee;
    private String sendTime;
    private String serverName;
    private String serverPhone;
    private String serverPic;
    private String spec;
    /**
     * status is an int and stays 0 when the reply has no value for it.
     */
    private int status;
    private String sySecond;
    private String type;
    private String uid;
    /**
     * wayBillNo and expressId are both text and are passed on unparsed.
     */
    private String wayBillNo;

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpressId() {
        return expressId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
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

    public String getPayType() {
        return payType;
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

    public String getSendTime() {
        return sendTime;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerPhone() {
        return serverPhone;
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

    public String getSySecond() {
        return sySecond;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getWayBillNo() {
        return wayBillNo;
    }
}
