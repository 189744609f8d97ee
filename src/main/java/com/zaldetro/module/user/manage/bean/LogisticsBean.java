/*
 * Tracking result for one shipment: the express company id and name, a state string, and the
 * tracking entries in data, each holding a context text and its time.
 */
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
    /**
     * state is kept as raw text; nothing in this class interprets its values.
     */
    private String state;

    public List<WuLiuContent> getData() {
        return data;
    }

    public String getExpressId() {
        return expressId;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getState() {
        return state;
    }

    public static class WuLiuContent implements Serializable {
        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
