/*
 * Pairs a category id with its name, both strings read only through getters.
 */
package com.zaldetro.module.user.stroll.adapter;

import java.io.Serializable;

/**
 * 商品分类(loveProductType/list.do)
 */
public class ProductTypeBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
