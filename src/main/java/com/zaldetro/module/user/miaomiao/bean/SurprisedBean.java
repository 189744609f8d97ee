/*
 * Nests the letter in LetterBean and each picture path in PicListBean, so a parsed result mirrors
 * an object holding a letter object and a picList array.
 */
package com.zaldetro.module.user.miaomiao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the resultCode of the letter detail (SecondModule.getLetterDetail): the letter and
 * its pictures.
 */
public class SurprisedBean implements Serializable {
    private LetterBean letter;
    /**
     * Null when the data has no picList key, so a caller that loops over the pictures has to check
     * for null first. Each entry carries a single path string.
     */
    private List<PicListBean> picList;

    public LetterBean getLetter() {
        return letter;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    public static class LetterBean implements Serializable {
        /**
         * sendType is kept as text, so checks on it compare strings rather than numbers.
         */
        private String sendType;
        private String message;

        public String getSendType() {
            return sendType;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class PicListBean implements Serializable {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
