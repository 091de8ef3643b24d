/*
 * Carries the credentials plus one other player's username. BlackListActivity fills it to unblock
 * a player, so it serves more than friend requests.
 */
package com.evvodor.dotgame_fa.common.model;

/**
 * Adds, removes or asks for a friend.
 */
public class FriendsRequest {
    private String username;
    private String password;
    /**
     * The other player's username, such as the one from a clicked list item.
     */
    private String friend;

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

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }
}
