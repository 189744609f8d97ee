package com.zaldetro.module.user.miaomiao.bean;

import java.io.Serializable;

/**
 * One past period of an activity (older PastHistory): id and period number.
 */
public class AgoListBean implements Serializable {
    private String id;
    private String period;

    public String getId() {
        return id;
    }

    public String getPeriod() {
        return period;
    }
}
