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

    public String getTitle() {
        return title;
    }
}
