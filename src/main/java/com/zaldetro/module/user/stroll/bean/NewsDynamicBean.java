package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for one news entry of StrollModule.getListByName (activity/NewsDynamic); type "1" is a video.
 */
public class NewsDynamicBean implements Serializable {
    private String id;
    private String content;
    private String pics;
    private String type;
    private String day;
    private String month;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
