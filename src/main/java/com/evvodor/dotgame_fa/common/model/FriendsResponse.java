/*
 * Holds the friends reply: the coin balance as a nested CoinsResponse, and the friends as
 * UserInformation entries.
 */
package com.evvodor.dotgame_fa.common.model;

import com.evvodor.dotgame_fa.common.data.UserInformation;
import java.util.List;

/**
 * The friends list and the coins.
 */
public class FriendsResponse {
    private CoinsResponse coins;
    /**
     * Spelled "frinds" here, and the getter and setter keep that spelling.
     */
    private List<UserInformation> frinds;

    public CoinsResponse getCoins() {
        return coins;
    }

    public void setCoins(CoinsResponse coins) {
        this.coins = coins;
    }

    public List<UserInformation> getFrinds() {
        return frinds;
    }

    public void setFrinds(List<UserInformation> frinds) {
        this.frinds = frinds;
    }
}
