/*
 * Holds one record of shop, item and location data plus a nested list of picture entries, read
 * through getters only. The numeric-looking fields mix types: price, num and saleNum are Strings,
 * sendType, second and type are ints, and lat and lng are doubles. Absent values therefore read as
 * null, 0 and 0.0 respectively.
 */
package com.zaldetro.module.user.stroll.shopping.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of letter/list.do (StrollModule.getCityGoodsList).
 */
public class HideTreasureListBean implements Serializable {
    private String accountId;
    private String distance;
    private String id;
    private String message;
    private String num;
    /**
     * getPicList returns this list itself, or null when nothing was filled; each entry holds one
     * pic string.
     */
    private List<PicListBean> picList;
    private String price;
    private String saleNum;
    private int sendType;
    private String shopAddress;
    private String shopName;
    private String shopPhone;
    private String shopPic;
    private String address;
    /**
     * The field is named nickName, unlike nickname in the other beans, so code that reads both
     * kinds must call getNickName here.
     */
    private String nickName;
    private String pic;
    private int second;
    private String title;
    /**
     * ifHave is a String here but an int in ThirdBean, so the same check cannot be shared between
     * them.
     */
    private String ifHave;
    /**
     * lat and lng default to 0.0, which is a real coordinate, so by value alone a missing position
     * cannot be told apart from one at zero.
     */
    private double lat;
    private double lng;
    private int type;

    public String getAccountId() {
        return accountId;
    }

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getNum() {
        return num;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    public String getPrice() {
        return price;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public int getSendType() {
        return sendType;
    }

    public String getShopAddress() {
        return shopAddress;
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

    public String getAddress() {
        return address;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPic() {
        return pic;
    }

    public int getSecond() {
        return second;
    }

    public String getTitle() {
        return title;
    }

    public String getIfHave() {
        return ifHave;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getType() {
        return type;
    }

    public static class PicListBean implements Serializable {
        private String pic;

        public String getPic() {
            return pic;
        }
    }

    public static class TypeListBean implements Serializable {
        private String typeName;

        public String getTypeName() {
            return typeName;
        }
    }
}
