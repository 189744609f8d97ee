/*
 * Holds one record of twelve fields plus a nested list of level entries. All scalars are Strings
 * read through getters, so rank, rankNum and period must be parsed before numeric use.
 * LaLevelBean.setAllNum is the only writer after loading, which makes allNum the one field a
 * caller can update in place.
 */
package com.zaldetro.module.user.upper.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of activityWinuser/listNew.do (SecondModule.getWinuser),
 * activity/getAgoListNew.do (SecondModule.getAgoList), activity/getActivityById.do
 * (SecondModule.getActivityById).
 */
public class ActivityByIdBean implements Serializable {
    private String accountId;
    private String id;
    private String ifInputCode;
    /**
     * getLaLevel returns this list itself, or null when nothing was filled, so a change made to an
     * entry through setAllNum is seen by every holder of this bean.
     */
    private List<LaLevelBean> laLevel;
    private String mid;
    private String nickname;
    private String period;
    private String pic;
    private String rank;
    private String rankNum;
    private String syTime;
    private String uid;

    public String getAccountId() {
        return accountId;
    }

    public String getId() {
        return id;
    }

    public String getIfInputCode() {
        return ifInputCode;
    }

    public List<LaLevelBean> getLaLevel() {
        return laLevel;
    }

    public String getMid() {
        return mid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPeriod() {
        return period;
    }

    public String getPic() {
        return pic;
    }

    public String getRank() {
        return rank;
    }

    public String getRankNum() {
        return rankNum;
    }

    public String getSyTime() {
        return syTime;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Static nested so entries can be created without an outer instance; all four of its fields
     * are Strings.
     */
    public static class LaLevelBean implements Serializable {
        private String allNum;
        private String content;
        private String lvName;
        private String lvNum;

        public String getAllNum() {
            return allNum;
        }

        public void setAllNum(String allNum) {
            this.allNum = allNum;
        }

        public String getContent() {
            return content;
        }

        public String getLvName() {
            return lvName;
        }

        public String getLvNum() {
            return lvNum;
        }
    }
}
