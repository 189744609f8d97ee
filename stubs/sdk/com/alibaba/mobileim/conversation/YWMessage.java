// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.conversation): one chat message, kept in
// memory by the stand-in conversation service.
package com.alibaba.mobileim.conversation;

public class YWMessage {
    private final String author;
    private final String content;
    final long time;

    YWMessage(String author, String content, long time) {
        this.author = author;
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    /** The sender's user id. */
    public String getAuthorUserName() {
        return author;
    }
}
