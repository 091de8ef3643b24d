package com.evvodor.dotgame_fa.common.messages;

/**
 * A chat line, sent as "chat1".
 */
public class ChatMessage extends BaseMessage {
    private String chatText;

    public String getChatText() {
        return chatText;
    }

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }
}
