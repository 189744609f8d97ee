/*
 * Carries one advertisement record: its picture, price, status, creation time and the areas it
 * covers. Fields have no setters, and a key missing from the data leaves its field null, areaList
 * included.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 启动页、弹窗广告(getStartOrWindowList)及其投放区域
 */
public class AdertisementBean implements Serializable {
    private String id;
    private String pic;
    private String price;
    private String status;
    private String createTime;
    private List<AreaListBean> areaList;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<AreaListBean> getAreaList() {
        return areaList;
    }

    /**
     * One area entry: a name and its own status.
     */
    public static class AreaListBean implements Serializable {
        private String name;
        private String status;

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }
    }
}
