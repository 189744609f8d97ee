// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.lib.model): one contact of the in-memory
// contact list. The show name is the remark when one is set, else the nick name.
package com.alibaba.mobileim.lib.model.contact;

import com.alibaba.mobileim.contact.IYWDBContact;

public class Contact implements IYWDBContact {
    private final String userId;
    private final String appKey;
    private String nick;
    private String avatarPath;
    private String remark;

    public Contact(String userId, String appKey, String nick, String avatarPath) {
        this.userId = userId;
        this.appKey = appKey;
        this.nick = nick;
        this.avatarPath = avatarPath;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getShowName() {
        return remark != null && remark.length() > 0 ? remark : nick;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAvatarPath() {
        return avatarPath;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
