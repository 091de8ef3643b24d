/*
 * Carries a game request for the socket: the player's username and, for a request by user, the
 * opponent's.
 */
package com.evvodor.dotgame_fa.common.messages;

/**
 * Asks for a game: "createDots" (random) or "createDotsByUser" (oppUsername).
 */
public class CreateDotMessage extends BaseMessage {
    private String username;
    /**
     * Only needed for "createDotsByUser"; a random request leaves it unset.
     */
    private String oppUsername;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOppUsername() {
        return oppUsername;
    }

    public void setOppUsername(String oppUsername) {
        this.oppUsername = oppUsername;
    }
}
