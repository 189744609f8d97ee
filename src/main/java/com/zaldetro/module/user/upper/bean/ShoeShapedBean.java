/*
 * Holds one product-option record as read-only data. Every field is private and has only a getter,
 * with no setter or constructor, so values come in only through reflective deserialization.
 * Strings and the option list stay null when the response leaves them out. The nested type carries
 * a number and a text for each choice.
 */
package com.zaldetro.module.user.upper.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of activity/getProductOption.do (SecondModule.getProductOption).
 */
public class ShoeShapedBean implements Serializable {
    private String content;
    private String distance;
    private String id;
    /**
     * Null when the response has no options. The getter hands back this same list, so a caller
     * that changes it also changes the bean.
     */
    private List<OptionListBean> optionList;
    private String pics;
    private String question;
    private String shopAddress;
    private String shopName;
    private String shopPic;
    private String type;
    /**
     * Primitive coordinates read 0.0 when absent, so a missing position cannot be told apart from
     * one at 0,0.
     */
    private double lat;
    private double lng;

    public String getContent() {
        return content;
    }

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public List<OptionListBean> getOptionList() {
        return optionList;
    }

    public String getPics() {
        return pics;
    }

    public String getQuestion() {
        return question;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPic() {
        return shopPic;
    }

    public String getType() {
        return type;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Must be Serializable as well, because the outer bean holds a list of these and Java
     * serialization of the whole bean fails on any element that is not.
     */
    public static class OptionListBean implements Serializable {
        private String no;
        private String texts;

        public String getNo() {
            return no;
        }

        public String getTexts() {
            return texts;
        }
    }
}
