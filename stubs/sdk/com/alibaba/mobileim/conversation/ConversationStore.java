// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.conversation): the in-memory conversations
// of one IM account, shown by ConversationListFragment and ChattingActivity.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ConversationStore implements IYWConversationService {

    private final Map<String, YWConversation> conversations = new LinkedHashMap<String, YWConversation>();

    public ConversationStore() {
    }

    /** The conversation with target, made on first use. */
    synchronized YWConversation get(String target, String appKey) {
        YWConversation c = conversations.get(target);
        if (c == null) {
            c = new YWConversation(target, appKey);
            conversations.put(target, c);
        }
        return c;
    }

    /** Conversations that hold a message, latest message first. */
    synchronized List<YWConversation> list() {
        List<YWConversation> list = new ArrayList<YWConversation>();
        for (YWConversation c : conversations.values()) {
            if (c.last() != null) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<YWConversation>() {
            @Override
            public int compare(YWConversation a, YWConversation b) {
                return Long.compare(b.last().time, a.last().time);
            }
        });
        return list;
    }

    @Override
    public boolean sendText(String from, String to, String appKey, String text) {
        if (from == null || text == null || text.length() == 0) {
            return false;
        }
        YWMessage m = new YWMessage(from, text, System.currentTimeMillis());
        get(to, appKey).add(m);
        // Unlike the real IM SDK, which sends through its server, this writes the same message
        // object into the recipient's in-process store as well.
        if (!to.equals(from)) {
            ((ConversationStore) YWAPI.getIMKitInstance(to, appKey).getConversationService()).get(from, appKey).add(m);
        }
        return true;
    }
}
