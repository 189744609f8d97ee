/*
 * Holds one record of seven Strings read through getters only. endTime and status stay text, so
 * comparing times or states needs parsing or equals, and any absent value reads null.
 */
package com.zaldetro.module.user.upper.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of activity/listNew.do (SecondModule.getActivityList).
 */
public class ActivityListBean implements Serializable {
    private String endTime;
    private String id;
    private String mid;
    private String pic;
    private String status;
    private String uname;
    private String ifInputCode;

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getPic() {
        return pic;
    }

    public String getStatus() {
        return status;
    }

    public String getUname() {
        return uname;
    }

    public String getIfInputCode() {
        return ifInputCode;
    }
}
