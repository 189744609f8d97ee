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

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
