/*
 * One entry of a letter list: sender account and nickname, picture, title and message, plus a
 * place given as an address, a distance string and lat/lng coordinates.
 */
package com.zaldetro.module.user.message.adapter;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of letter/getLetter.do (MessageModule.getLetter).
 */
public class FriendListBean implements Serializable {
    private String accountId;
    private String address;
    /**
     * distance is text kept apart from lat and lng; nothing here derives it from the coordinates.
     */
    private String distance;
    private String id;
    /**
     * lat and lng are doubles that stay 0.0 when absent, and 0.0, 0.0 is a real position, so zero
     * cannot signal a missing value.
     */
    private double lat;
    private double lng;
    private String message;
    private String nickName;
    private String pic;
    private String title;

    public String getAccountId() {
        return accountId;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getMessage() {
        return message;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }
}
