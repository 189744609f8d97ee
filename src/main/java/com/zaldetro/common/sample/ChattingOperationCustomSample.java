/*
 * Holds a contact-selection callback. For each chosen contact, it sends a text message from the
 * logged-in IM user. It does nothing when the IM kit is not set up.
 */
package com.zaldetro.common.sample;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.zaldetro.common.base.App;

import java.util.List;

/**
 * 聊天界面的自定义操作
 */
public class ChattingOperationCustomSample {

    public interface SelectContactListener {
        void onSelectCompleted(List<IYWContact> contacts);
    }

    /**
     * 聊天中转增积分后：在与所选联系人的会话里发一条消息告知(联系人的显示名为转增的积分数)
     */
    public static SelectContactListener selectContactListenerTwo = new SelectContactListener() {
        @Override
        public void onSelectCompleted(List<IYWContact> contacts) {
            // mIMKit is null until IM has been set up. In that case no message is sent.
            YWIMKit kit = App.getInstance().mIMKit;
            if (kit == null) {
                return;
            }
            for (IYWContact contact : contacts) {
                kit.getConversationService().sendText(kit.getIMCore().getLoginUserId(), contact.getUserId(),
                        contact.getAppKey(), "转增给你" + contact.getShowName() + "积分");
            }
        }
    };
}
