// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.conversation): the logged-in user's
// conversations (held in memory by ConversationStore).
package com.alibaba.mobileim.conversation;

public interface IYWConversationService {
    /** Stores a text message from the user "from" to "to" in both users' conversations; false for an empty text. */
    boolean sendText(String from, String to, String appKey, String text);
}
