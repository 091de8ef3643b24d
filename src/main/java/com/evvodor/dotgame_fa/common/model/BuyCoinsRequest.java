/*
 * Carries the player's credentials and one encrypted purchase, for the server to credit coins.
 */
package com.evvodor.dotgame_fa.common.model;

/**
 * Credits a purchase: pay is the encrypted Pay.
 */
public class BuyCoinsRequest {
    private String username;
    private String password;
    /**
     * Text that is already encrypted; this class does no encryption itself.
     */
    private String pay;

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

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }
}
