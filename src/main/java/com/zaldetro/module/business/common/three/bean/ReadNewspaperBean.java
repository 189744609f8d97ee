/*
 * Holds one order open for grabbing: id, content, service end date, the customer's nickname,
 * picture and mobile, and distance. Every field is a string with no setter, so callers must parse
 * the distance and dates, and missing keys stay null.
 */
package com.zaldetro.module.business.common.three.bean;

import java.io.Serializable;

/**
 * 可抢的客户订单(shop/getRobOrderList.do)
 */
public class ReadNewspaperBean implements Serializable {
    private String orderId;
    private String content;
    private String serverOverDate;
    private String nickName;
    private String userPic;
    private String mobile;
    private String distance;

    public String getOrderId() {
        return orderId;
    }

    public String getContent() {
        return content;
    }

    public String getServerOverDate() {
        return serverOverDate;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDistance() {
        return distance;
    }
}
