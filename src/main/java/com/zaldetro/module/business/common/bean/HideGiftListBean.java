/*
 * Holds one flyer record: its message, title, main picture, price, read and order counters and
 * status, plus nested picture and reader lists. Most counts arrive as strings, while ifYx, num and
 * saleNum are ints. With no setters, absent keys leave strings and lists null and ints 0. The
 * nested entries implement Serializable too, so the whole record can be passed in Intents or
 * Bundles.
 */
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
    /**
     * Numeric counts are kept as strings, so callers must parse them before doing arithmetic.
     */
    private String allReadNum;
    private String effectiveReadNum;
    private String orderNum;
    /**
     * Unlike the string counters, ifYx, num and saleNum are ints and read as 0 when missing.
     */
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

    public String getMessage() {
        return message;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAllReadNum() {
        return allReadNum;
    }

    public String getEffectiveReadNum() {
        return effectiveReadNum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getIfYx() {
        return ifYx;
    }

    public String getStatus() {
        return status;
    }

    public int getNum() {
        return num;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public String getPrice() {
        return price;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    public List<UserListBean> getUserList() {
        return userList;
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
    }

    /**
     * One reader of the flyer; readNum and ifUse are strings, like the outer counters.
     */
    public static class UserListBean implements Serializable {
        private String accountId;
        private String nickName;
        private String pic;
        private String readNum;
        private String ifUse;

        public String getAccountId() {
            return accountId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPic() {
            return pic;
        }

        public String getReadNum() {
            return readNum;
        }

        public String getIfUse() {
            return ifUse;
        }
    }
}
