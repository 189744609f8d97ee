package com.zaldetro.module.user.upper.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of activity/playWay.do (CommonModule.playWay), home/appPlayWay.do
 * (CommonModule.appPlayWay), shop/playWay.do (CommonModule.shopPlayWay).
 */
public class HowPlayBean implements Serializable {
    private String path;
    private String title;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
