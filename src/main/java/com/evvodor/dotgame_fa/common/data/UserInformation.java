/*
 * Holds one player as the server returns it for lists and the profile. It is a plain bean: each
 * getter and setter reads or writes its field unchanged.
 */
package com.evvodor.dotgame_fa.common.data;

/**
 * A player as lists and the profile show it. state: 1 online, 2 in a game, 3 waiting.
 */
public class UserInformation {
    private String username;
    private String name;
    private String profileimage;
    private String avatar;
    /**
     * Holds one of the codes from the class comment; any other value is kept as given, since this
     * class checks nothing.
     */
    private int state;
    private int rate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
