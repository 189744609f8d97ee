/*
 * Holds one goods record with a nested list of prices. Every scalar field has a setter, but
 * priceList has only a getter, so prices can change only through the list itself.
 */
package com.zaldetro.module.user.stroll.headline.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of loveGoods/listByShopId.do (StrollModule.getByShopIdGoods).
 */
public class LoveGoodsBean implements Serializable {
    private String mainPic;
    private String pics;
    private List<PriceListBean> priceList;
    private String title;
    private String content;
    private String id;

    public String getMainPic() {
        return mainPic;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    /**
     * Returns the stored list itself, so edits made through it change this bean; it is null if no
     * list was filled.
     */
    public List<PriceListBean> getPriceList() {
        return priceList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Static nested so it can be created without an outer LoveGoodsBean; each entry carries one
     * price as text.
     */
    public static class PriceListBean implements Serializable {
        private String price;

        public String getPrice() {
            return price;
        }
    }
}
