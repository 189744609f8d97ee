/*
 * Holds one money detail row: amount, nickname, picture and time. All are strings without setters,
 * so a missing key leaves its field null.
 */
package com.zaldetro.module.business.firmiana.first;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of memberMoney/list.do (StrollModule.getMiaoguangDetailList).
 */
public class SycamoreDetailBean implements Serializable {
    private String money;
    private String nickname;
    private String pic;
    private String time;

    public String getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getTime() {
        return time;
    }
}
