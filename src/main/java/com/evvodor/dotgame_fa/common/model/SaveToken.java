/*
 * Carries a player's username and password together with the push token; ApiClient.saveToken
 * stores the token locally and then posts this object as JSON.
 */
package com.evvodor.dotgame_fa.common.model;

/**
 * Sends the push token.
 */
public class SaveToken {
    private String username;
    private String password;
    private String token;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
