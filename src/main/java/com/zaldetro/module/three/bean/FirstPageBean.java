package com.zaldetro.module.three.bean;

import java.io.Serializable;

/**
 * Reply of home/firstPage.do (ThreeModule.getFirstPage). friendKeywords holds the make-friends tags:
 * groups split by ";", tags inside a group split by "," (gender group first, then age group).
 */
public class FirstPageBean implements Serializable {

    private String friendKeywords;

    public String getFriendKeywords() {
        return friendKeywords;
    }
}
