// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.conversation): the one-to-one chat of the
// logged-in user with one other user, with its messages in the order they were sent.
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
    final String target;
    final String appKey;
    private final List<YWMessage> messages = new ArrayList<YWMessage>();

    YWConversation(String target, String appKey) {
        this.target = target;
        this.appKey = appKey;
    }

    synchronized void add(YWMessage m) {
        messages.add(m);
    }

    synchronized List<YWMessage> messages() {
        return new ArrayList<YWMessage>(messages);
    }

    synchronized YWMessage last() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
