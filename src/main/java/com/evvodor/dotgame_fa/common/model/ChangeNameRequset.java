/*
 * Carries the credentials together with a new display name and avatar, to change how the player is
 * shown.
 */
package com.evvodor.dotgame_fa.common.model;

/**
 * Changes the player's name and avatar.
 */
public class ChangeNameRequset {
    private String username;
    private String password;
    private String name;
    /**
     * A number here, while UserInformation and DotsRecords.BEST24 carry avatar as text.
     */
    private int avatar;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }
}
