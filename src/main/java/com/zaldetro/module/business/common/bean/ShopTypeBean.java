/*
 * Holds two category lists: all categories (allList) and the chosen ones (mylist, spelled with a
 * lower-case l in the data key). Both entry types carry the same parentTypeId and typeName, and
 * either list is null when absent.
 */
package com.zaldetro.module.business.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺分类：全部分类和已选分类
 */
public class ShopTypeBean implements Serializable {
    private List<AllListBean> allList;
    private List<MyListBean> mylist;

    public List<AllListBean> getAllList() {
        return allList;
    }

    public List<MyListBean> getMylist() {
        return mylist;
    }

    /**
     * Entries of allList feed ClassificationAdapter, which shows their typeName.
     */
    public static class AllListBean implements Serializable {
        private String parentTypeId;
        private String typeName;

        public String getParentTypeId() {
            return parentTypeId;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    public static class MyListBean implements Serializable {
        private String parentTypeId;
        private String typeName;

        public String getParentTypeId() {
            return parentTypeId;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
