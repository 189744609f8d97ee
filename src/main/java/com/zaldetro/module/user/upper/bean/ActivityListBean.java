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

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getIfInputCode() {
        return ifInputCode;
    }

    public void setIfInputCode(String ifInputCode) {
        this.ifInputCode = ifInputCode;
    }
}
