/*
 * Carries one drawn line of the board, as a single int, to send on the socket.
 */
package com.evvodor.dotgame_fa.common.messages;

/**
 * A drawn line ("border").
 */
public class SendBoreder extends BaseMessage {
    private int border;

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }
}
