package com.evvodor.dotgame_fa.common.messages;

/**
 * Answers an invitation: sent as "accept", "cancle" or "block".
 */
public class AcceptGameMessage extends BaseMessage {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
