package com.zaldetro.module.business.second.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of activity/getListByMaxDay.do (StrollModule.getListByMaxDay).
 */
public class AdertisementCategoryBean implements Serializable {
    private String id;
    private List<LaLevelBean> laLevel;
    private String maxDay;
    private String money;
    private String num;
    private String pic;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<LaLevelBean> getLaLevel() {
        return laLevel;
    }

    public void setLaLevel(List<LaLevelBean> laLevel) {
        this.laLevel = laLevel;
    }

    public String getMaxDay() {
        return maxDay;
    }

    public void setMaxDay(String maxDay) {
        this.maxDay = maxDay;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class LaLevelBean implements Serializable {
        private String lvNum;
        private String content;
        private String allNum;

        public String getLvNum() {
            return lvNum;
        }

        public void setLvNum(String lvNum) {
            this.lvNum = lvNum;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAllNum() {
            return allNum;
        }

        public void setAllNum(String allNum) {
            this.allNum = allNum;
        }
    }
}
