/*
 * Holds the data of a "joindot" reply: per-key scores, avatar and profile image maps, the room id,
 * a chat flag and the round. ResponseMessage.getMessage fills it by handing the whole JSON object
 * to AppUtils.fromJson with this class, and readers then use the getters.
 */
package com.evvodor.dotgame_fa.common.response;

import com.evvodor.dotgame_fa.common.data.Score;

import java.util.Map;

public class DotJoinResponse extends ResponseMessage {

    private Map<String, Score> scores;


    private Map<String, String> avatars;
    private Map<String, String> profileimages;

    private String roomId;
    /**
     * Primitive, so it reads false until it is set.
     */
    private boolean canChat;

    /**
     * The round is kept as text and is never parsed as a number here.
     */
    private String round;


    public DotJoinResponse() {

    }

    public Map<String, Score> getScores() {
        return scores;
    }

    public Map<String, String> getAvatars() {
        return avatars;
    }

    public Map<String, String> getProfileimages() {
        return profileimages;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public String getRound() {
        return round;
    }

    public void setScores(Map<String, Score> scores) {
        this.scores = scores;
    }

    public void setAvatars(Map<String, String> avatars) {
        this.avatars = avatars;
    }

    public void setProfileimages(Map<String, String> profileimages) {
        this.profileimages = profileimages;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public void setRound(String round) {
        this.round = round;
    }
}
