package com.evvodor.dotgame_fa.common.data;

import java.io.Serializable;

/**
 * The signed-up player, as the server returns it and the session keeps it.
 */
public class User implements Serializable {
    private String username;
    private String password;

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
}
