/*
 * Holds one comment's author name, avatar path, text and date as strings, each read through a
 * getter. The field is nickName in camel case, while EvaBean spells it nickname, so each matches
 * its own data's key.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for one comment of StrollModule.getNewsCommentList (activity/CommentNews).
 */
public class CommentNewsBean implements Serializable {
    private String nickName;
    private String pic;
    private String content;
    private String createDate;

    public String getNickName() {
        return nickName;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }
}
