// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.conversation): the logged-in user's
// conversations (held in memory by ConversationStore).
package com.alibaba.mobileim.conversation;

public interface IYWConversationService {
}
