// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.contact): clicks on head pictures in the
// IM screens, as the app implements them.
package com.alibaba.mobileim.contact;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

public interface IYWContactHeadClickListener {
    void onUserHeadClick(Fragment fragment, YWConversation conversation, String userId, String appKey,
                         boolean isConversationListPage);

    void onCustomHeadClick(Fragment fragment, YWConversation conversation);

    void onTribeHeadClick(Fragment fragment, YWConversation conversation, long tribeId);
}
