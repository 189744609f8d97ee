/*
 * Holds one news record of six String fields that are readable only through getters. The date
 * arrives already split into day and month strings, and pics is one string rather than a list.
 */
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

    public String getContent() {
        return content;
    }

    public String getPics() {
        return pics;
    }

    public String getType() {
        return type;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }
}
