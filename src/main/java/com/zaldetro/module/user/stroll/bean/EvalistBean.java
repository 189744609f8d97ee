package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for one evaluation shown by EvaluateItemAdapter; pics is a comma list.
 */
public class EvalistBean implements Serializable {
    private String nickName;
    private String pic;
    private String content;
    private String createDate;
    private String pics;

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

    public String getPics() {
        return pics;
    }
}
