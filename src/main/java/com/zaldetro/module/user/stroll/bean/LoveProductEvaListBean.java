package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of loveProductEva/list.do (StrollModule.getLoveEvaList).
 */
public class LoveProductEvaListBean implements Serializable {
    private String content;
    private String createDate;
    private String id;
    private int isMy;
    private int isSer;
    private String nickname;
    private String pic;
    private String reply;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsMy() {
        return isMy;
    }

    public void setIsMy(int isMy) {
        this.isMy = isMy;
    }

    public int getIsSer() {
        return isSer;
    }

    public void setIsSer(int isSer) {
        this.isSer = isSer;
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

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
