/*
 * Holds the reporter's username and password, the chat text and the reported player's name.
 * ApiClient.sendReport serializes the object to JSON and posts it under the REPORT handle.
 */
package com.evvodor.dotgame_fa.common.model;

/**
 * Reports the opponent, with the chat text.
 */
public class SendReportRequest {
    private String username;
    private String password;
    private String chatText;
    private String reportedUser;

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

    public String getChatText() {
        return chatText;
    }

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }

    public String getReportedUser() {
        return reportedUser;
    }

    public void setReportedUser(String reportedUser) {
        this.reportedUser = reportedUser;
    }
}
