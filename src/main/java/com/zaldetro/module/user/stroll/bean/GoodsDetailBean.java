package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of loveGoods/detail.do (SecondModule.getDetail).
 */
public class GoodsDetailBean implements Serializable {
    private LoveGoodsBean loveGoods;
    private List<PicListBean> picList;
    private List<PriceListBean> priceList;
    private ServerBean server;

    public LoveGoodsBean getLoveGoods() {
        return loveGoods;
    }

    public void setLoveGoods(LoveGoodsBean loveGoods) {
        this.loveGoods = loveGoods;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    public void setPicList(List<PicListBean> picList) {
        this.picList = picList;
    }

    public List<PriceListBean> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<PriceListBean> priceList) {
        this.priceList = priceList;
    }

    public ServerBean getServer() {
        return server;
    }

    public void setServer(ServerBean server) {
        this.server = server;
    }

    public static class PriceListBean implements Serializable {
        private String price;
        private String spec;
        private String id;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class LoveGoodsBean implements Serializable {
        private String id;
        private String title;
        private String mainPic;
        private String saleNum;
        private String area;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMainPic() {
            return mainPic;
        }

        public void setMainPic(String mainPic) {
            this.mainPic = mainPic;
        }

        public String getSaleNum() {
            return saleNum;
        }

        public void setSaleNum(String saleNum) {
            this.saleNum = saleNum;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class ServerBean implements Serializable {
        private String serverName;
        private String serverPic;
        private String serverPhone;

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public String getServerPic() {
            return serverPic;
        }

        public void setServerPic(String serverPic) {
            this.serverPic = serverPic;
        }

        public String getServerPhone() {
            return serverPhone;
        }

        public void setServerPhone(String serverPhone) {
            this.serverPhone = serverPhone;
        }
    }

    public static class PicListBean implements Serializable {
        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
