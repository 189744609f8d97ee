package com.zaldetro.module.business.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 传单(letter/listByShopId.do)，及其图片和阅读用户(letter/getUserList.do)
 */
public class HideGiftListBean implements Serializable {
    private String id;
    private String message;
    private String createTime;
    private String allReadNum;
    private String effectiveReadNum;
    private String orderNum;
    private int ifYx;
    private String status;
    private int num;
    private int saleNum;
    private String price;
    private String title;
    private String mainPic;
    private List<PicListBean> picList;
    private List<UserListBean> userList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAllReadNum() {
        return allReadNum;
    }

    public void setAllReadNum(String allReadNum) {
        this.allReadNum = allReadNum;
    }

    public String getEffectiveReadNum() {
        return effectiveReadNum;
    }

    public void setEffectiveReadNum(String effectiveReadNum) {
        this.effectiveReadNum = effectiveReadNum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getIfYx() {
        return ifYx;
    }

    public void setIfYx(int ifYx) {
        this.ifYx = ifYx;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    public void setPicList(List<PicListBean> picList) {
        this.picList = picList;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    public String getTitle() {
        return title;
    }

    public String getMainPic() {
        return mainPic;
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

    public static class UserListBean implements Serializable {
        private String accountId;
        private String nickName;
        private String pic;
        private String readNum;
        private String ifUse;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getReadNum() {
            return readNum;
        }

        public void setReadNum(String readNum) {
            this.readNum = readNum;
        }

        public String getIfUse() {
            return ifUse;
        }

        public void setIfUse(String ifUse) {
            this.ifUse = ifUse;
        }
    }
}
