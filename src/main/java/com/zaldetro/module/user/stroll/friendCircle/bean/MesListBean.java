/*
 * Holds one message record of seven Strings read through getters only. pic and pics are separate
 * fields, the second being a single string rather than a list, and type stays text, so checks on
 * it use equals.
 */
package com.zaldetro.module.user.stroll.friendCircle.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveProductEva/getMesList.do (StrollModule.getMesList).
 */
public class MesListBean implements Serializable {
    private String address;
    private String content;
    private String id;
    private String nickname;
    private String pic;
    private String pics;
    private String type;

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getPics() {
        return pics;
    }

    public String getType() {
        return type;
    }
}
