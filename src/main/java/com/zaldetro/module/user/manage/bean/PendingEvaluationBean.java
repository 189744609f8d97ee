/*
 * One order awaiting a review: order and product ids, an image and title, amount paid and
 * quantity, and the store's picture and name.
 */
package com.zaldetro.module.user.manage.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveGoodsOrder/list.do with status 4 (ManageModule.getEvaluateList): an order waiting for a review.
 */
public class PendingEvaluationBean implements Serializable {
    private String id;
    private String productId;
    private String img;
    private String title;
    /**
     * realPay and quantity are text, unlike the double money fields of OrderBean, so they are
     * parsed before any sum or comparison.
     */
    private String realPay;
    private String quantity;
    private String storePic;
    private String storeName;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getRealPay() {
        return realPay;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStorePic() {
        return storePic;
    }

    public String getStoreName() {
        return storeName;
    }
}
