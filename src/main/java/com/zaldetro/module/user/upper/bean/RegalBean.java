/*
 * Holds one record whose accountId, nickname, pic, rank and levelNum also appear in each nested
 * ListBean entry. The entries have the same fields but a separate type, so code that shows both
 * must read each kind through its own getters. All values are Strings.
 */
package com.zaldetro.module.user.upper.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of activity/regalListNew.do (SecondModule.getRegalList).
 */
public class RegalBean implements Serializable {
    private String accountId;
    private String levelNum;
    private List<ListBean> list;
    private String nickname;
    private String pic;
    private String rank;

    public String getAccountId() {
        return accountId;
    }

    public String getLevelNum() {
        return levelNum;
    }

    /**
     * Returns the stored list itself, or null if none was filled.
     */
    public List<ListBean> getList() {
        return list;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getRank() {
        return rank;
    }

    /**
     * rank and levelNum are text, so ordering entries by them needs parsing, since string order
     * puts "10" before "2".
     */
    public static class ListBean implements Serializable {
        private String accountId;
        private String nickname;
        private String pic;
        private String rank;
        private String levelNum;

        public String getAccountId() {
            return accountId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPic() {
            return pic;
        }

        public String getRank() {
            return rank;
        }

        public String getLevelNum() {
            return levelNum;
        }
    }
}
