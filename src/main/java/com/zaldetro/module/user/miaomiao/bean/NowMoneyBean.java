/*
 * Carries one record as plain fields: a code, a start and end date as text, status and flag
 * strings, a phone, a list of level entries and a nested activity object. Every field is read and
 * written only through its getter and setter, with no checks or conversions, so values keep
 * whatever form the caller supplied. The class and its nested LaLevelBean are both marked
 * Serializable.
 */
package com.zaldetro.module.user.miaomiao.bean;

import com.zaldetro.module.user.upper.bean.ActivityByIdBean;

import java.io.Serializable;
import java.util.List;

public class NowMoneyBean implements Serializable {
    /**
     * All String fields start as null and stay null until their setter runs, and each getter
     * returns the stored value unchanged.
     */
    private String adCode;
    private String codeName;
    /**
     * endDate, startDate and syTime are kept as text; nothing here parses or compares them, so any
     * ordering between startDate and endDate is up to whoever fills the bean.
     */
    private String endDate;
    private String id;
    /**
     * ifInputCode and ifShow are strings, not booleans, so callers compare them by text and must
     * handle null.
     */
    private String ifInputCode;
    private String ifShow;
    /**
     * May be null when never set; the setter stores the caller's list reference, so later changes
     * to that list show through getLaLevel.
     */
    private List<ActivityByIdBean.LaLevelBean> laLevel;
    private LocalActivityBean localActivity;
    private String period;
    private String phone;
    private String startDate;
    private String status;
    private String syTime;
    /**
     * The one primitive field: it defaults to 0 rather than null, so getIfAll returns 0 on a bean
     * whose setter was never called.
     */
    private int ifAll=0;

    public int getIfAll() {
        return ifAll;
    }

    public void setIfAll(int ifAll) {
        this.ifAll = ifAll;
    }

    public String getIfInputCode() {
        return ifInputCode;
    }

    public void setIfInputCode(String ifInputCode) {
        this.ifInputCode = ifInputCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getSyTime() {
        return syTime;
    }

    public void setSyTime(String syTime) {
        this.syTime = syTime;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getIfShow() {
        return ifShow;
    }

    public void setIfShow(String ifShow) {
        this.ifShow = ifShow;
    }


    public LocalActivityBean getLocalActivity() {
        return localActivity;
    }

    public void setLocalActivity(LocalActivityBean localActivity) {
        this.localActivity = localActivity;
    }


    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this bean's state.
     */
    public List<ActivityByIdBean.LaLevelBean> getLaLevel() {
        return laLevel;
    }

    public void setLaLevel(List<ActivityByIdBean.LaLevelBean> laLevel) {
        this.laLevel = laLevel;
    }

    /**
     * Declares no fields, so an instance carries no data of its own beyond its type and whether
     * localActivity is null.
     */
    public static class LocalActivityBean {
    }

    /**
     * Unused: laLevel holds ActivityByIdBean.LaLevelBean, the type RewardAdapter takes.
     */
    public static class LaLevelBean implements Serializable{
        /**
         * Every field is a String, so any numeric use of values such as allNum or lvNum needs an
         * explicit parse, which fails on null or non-numeric text.
         */
        private String activityId;
        private String allNum;
        private String content;
        private String createDate;
        private String id;
        private String lvBonus;
        private String lvName;
        private String lvNo;
        private String lvNum;
        private String lvPrize;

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

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLvNum() {
            return lvNum;
        }

        public void setLvNum(String lvNum) {
            this.lvNum = lvNum;
        }

        public String getLvPrize() {
            return lvPrize;
        }

        public void setLvPrize(String lvPrize) {
            this.lvPrize = lvPrize;
        }

        public String getLvNo() {
            return lvNo;
        }

        public void setLvNo(String lvNo) {
            this.lvNo = lvNo;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getLvBonus() {
            return lvBonus;
        }

        public void setLvBonus(String lvBonus) {
            this.lvBonus = lvBonus;
        }

        public String getLvName() {
            return lvName;
        }

        public void setLvName(String lvName) {
            this.lvName = lvName;
        }
    }
}
