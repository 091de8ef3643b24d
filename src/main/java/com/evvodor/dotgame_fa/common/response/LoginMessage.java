package com.evvodor.dotgame_fa.common.response;

/**
 * Reply to "login": activeTime is how long the server waits for an opponent, in milliseconds.
 */
public class LoginMessage extends ResponseMessage {
    private long activeTime;

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }
}
