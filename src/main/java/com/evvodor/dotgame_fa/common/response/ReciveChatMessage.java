/*
 * Carries the sender's username and the chat text. OnlineGameTest reads both from each "chat"
 * message, including the copy of a line the sender itself sent.
 */
package com.evvodor.dotgame_fa.common.response;

/**
 * A chat line from the other player ("chat").
 */
public class ReciveChatMessage extends ResponseMessage {
    private String username;
    private String chatText;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getChatText() {
        return chatText;
    }

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }
}
