package com.zaldetro.module.user.manage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of express/info.do (ManageModule.lookWuLiu).
 */
public class LogisticsBean implements Serializable {
    private List<WuLiuContent> data;
    private String expressId;
    private String expressName;
    private String state;

    public List<WuLiuContent> getData() {
        return data;
    }

    public void setData(List<WuLiuContent> data) {
        this.data = data;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public static class WuLiuContent implements Serializable {
        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
