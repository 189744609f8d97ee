/*
 * Holds one product record in which every field is a String, including price and saleNum. A caller
 * doing arithmetic must parse them and must handle null when a value was not supplied.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveGoods/list.do (SecondModule.productList).
 */
public class ProductsBean implements Serializable {
    private String id;
    private String mainPic;
    private String price;
    private String saleNum;
    private String spec;
    private String title;

    public String getId() {
        return id;
    }

    public String getMainPic() {
        return mainPic;
    }

    public String getPrice() {
        return price;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getSpec() {
        return spec;
    }

    public String getTitle() {
        return title;
    }
}
