/*
 * Carries the credentials and the chat setting to send to the server.
 */
package com.evvodor.dotgame_fa.common.model;

/**
 * Sends whether chat is on ("1") or off ("0").
 */
public class ChatState {
    private String username;
    private String password;
    /**
     * The text "1" or "0", not a boolean, so callers must pass one of those strings.
     */
    private String chatState;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getChatState() {
        return chatState;
    }

    public void setChatState(String chatState) {
        this.chatState = chatState;
    }
}
