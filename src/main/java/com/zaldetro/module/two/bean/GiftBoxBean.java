/*
 * Holds one gift that Gson builds from the reply. The class has only getters, so it is read-only
 * once parsed. type decides which group of fields a caller should read. picList carries the gift's
 * pictures, which SecondGetDetailAdapter shows one square row each.
 */
package com.zaldetro.module.two.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One gift of letter/getMyGiftList.do (TwoModule.getGiftList): type 2 is a shop's gift (shop fields
 * set), any other type a person's letter (nickname and pic set). ifYx 1 = still valid, ifUse 1 = used.
 */
public class GiftBoxBean implements Serializable {
    private String id;
    private int type;
    private String accountId;
    private String message;
    private String price;
    private String pic;
    private String nickname;
    private String shopId;
    private String shopName;
    private String shopPhone;
    private String shopPic;
    private String distance;
    private String endTime;
    /**
     * ifUse and ifYx are ints, so a missing key parses as 0, which is neither the used value nor
     * the valid value.
     */
    private int ifUse;
    private int ifYx;
    /**
     * Null when the reply has no picList; SecondGetDetailAdapter treats a null list as zero rows.
     */
    private List<PicListBean> picList;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getMessage() {
        return message;
    }

    public String getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public String getShopPic() {
        return shopPic;
    }

    public String getDistance() {
        return distance;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIfUse() {
        return ifUse;
    }

    public int getIfYx() {
        return ifYx;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    /**
     * One picture. pic may be a full http URL, or a path that SecondGetDetailAdapter prefixes with
     * NetworkConstants.IMG_SERVE.
     */
    public static class PicListBean implements Serializable {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
