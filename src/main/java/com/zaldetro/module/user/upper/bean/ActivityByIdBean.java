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

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIfInputCode() {
        return ifInputCode;
    }

    public void setIfInputCode(String ifInputCode) {
        this.ifInputCode = ifInputCode;
    }

    public List<LaLevelBean> getLaLevel() {
        return laLevel;
    }

    public void setLaLevel(List<LaLevelBean> laLevel) {
        this.laLevel = laLevel;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRankNum() {
        return rankNum;
    }

    public void setRankNum(String rankNum) {
        this.rankNum = rankNum;
    }

    public String getSyTime() {
        return syTime;
    }

    public void setSyTime(String syTime) {
        this.syTime = syTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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

        public void setContent(String content) {
            this.content = content;
        }

        public String getLvName() {
            return lvName;
        }

        public void setLvName(String lvName) {
            this.lvName = lvName;
        }

        public String getLvNum() {
            return lvNum;
        }

        public void setLvNum(String lvNum) {
            this.lvNum = lvNum;
        }
    }
}
