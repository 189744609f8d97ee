/*
 * Groups one goods item's detail into four parts: the goods record, its pictures, its price
 * options and its service contact. GoodsDetailPicAdapter takes the picList entries directly. Any
 * part whose key is absent stays null.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of loveGoods/detail.do (SecondModule.getDetail).
 */
public class GoodsDetailBean implements Serializable {
    private LoveGoodsBean loveGoods;
    private List<PicListBean> picList;
    /**
     * Each price option carries its own id, spec and price, so choosing a spec means keeping that
     * option's id. The price is text.
     */
    private List<PriceListBean> priceList;
    /**
     * Null when the data has no server object, so reading the contact name or phone needs a check
     * first.
     */
    private ServerBean server;

    public LoveGoodsBean getLoveGoods() {
        return loveGoods;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    public List<PriceListBean> getPriceList() {
        return priceList;
    }

    public ServerBean getServer() {
        return server;
    }

    public static class PriceListBean implements Serializable {
        private String price;
        private String spec;
        private String id;

        public String getPrice() {
            return price;
        }

        public String getSpec() {
            return spec;
        }

        public String getId() {
            return id;
        }
    }

    public static class LoveGoodsBean implements Serializable {
        private String id;
        private String title;
        private String mainPic;
        private String saleNum;
        private String area;
        /**
         * content is plain text here; the detail pictures come separately through picList.
         */
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMainPic() {
            return mainPic;
        }

        public String getSaleNum() {
            return saleNum;
        }

        public String getArea() {
            return area;
        }

        public String getContent() {
            return content;
        }
    }

    public static class ServerBean implements Serializable {
        private String serverName;
        private String serverPic;
        private String serverPhone;

        public String getServerName() {
            return serverName;
        }

        public String getServerPic() {
            return serverPic;
        }

        public String getServerPhone() {
            return serverPhone;
        }
    }

    /**
     * GoodsDetailPicAdapter prefixes this path with IMG_SERVE unless it starts with "http".
     * SurprisedBean has its own PicListBean of the same shape, but the two are different types and
     * cannot be swapped.
     */
    public static class PicListBean implements Serializable {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
