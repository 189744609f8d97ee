package com.zaldetro.module.user.send.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of letterModel/list.do (StrollModule.getLetterModelList).
 */
public class FriendsModelBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
