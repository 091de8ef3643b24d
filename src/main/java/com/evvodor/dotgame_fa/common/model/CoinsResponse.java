package com.evvodor.dotgame_fa.common.model;

/**
 * The coin balance, as text.
 */
public class CoinsResponse {
    private String coins;

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }
}
