/*
 * Holds one reply that Gson builds, with nested LaLevelBean entries in laLevel. Every value is
 * kept as a String, so any arithmetic on money, num, maxDay or allNum needs the caller to parse it
 * first.
 */
package com.zaldetro.module.business.second.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of activity/getListByMaxDay.do (StrollModule.getListByMaxDay).
 */
public class AdertisementCategoryBean implements Serializable {
    private String id;
    /**
     * Null when the reply has no laLevel array.
     */
    private List<LaLevelBean> laLevel;
    private String maxDay;
    private String money;
    private String num;
    private String pic;
    private String title;

    public String getId() {
        return id;
    }

    public List<LaLevelBean> getLaLevel() {
        return laLevel;
    }

    public String getMaxDay() {
        return maxDay;
    }

    public String getMoney() {
        return money;
    }

    public String getNum() {
        return num;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    /**
     * One entry of laLevel. allNum is the only field with a setter, so it alone can be changed
     * after parsing, and the change lives only in this object.
     */
    public static class LaLevelBean implements Serializable {
        private String lvNum;
        private String content;
        private String allNum;

        public String getLvNum() {
            return lvNum;
        }

        public String getContent() {
            return content;
        }

        public String getAllNum() {
            return allNum;
        }

        public void setAllNum(String allNum) {
            this.allNum = allNum;
        }
    }
}
