/*
 * Holds a "gameEnd" reply that ResponseMessage.getMessage builds through AppUtils.fromJson: score,
 * avatar and profile image maps keyed by String, the room, and three force values, all read back
 * through getters.
 */
package com.evvodor.dotgame_fa.common.response;

import com.evvodor.dotgame_fa.common.data.Score;

import java.util.Map;

public class GameEndResponse extends ResponseMessage {

    private Map<String, Score> scores;
    private Map<String, String> avatars;
    private Map<String, String> profileimages;
    /**
     * forceUser is null until set, while forceTime and forceClose are primitives that read 0 until
     * set, so a reply that omits them looks the same as one that sends 0.
     */
    private String forceUser;
    private long forceTime;
    private int forceClose;

    /**
     * Named room here, as in FcmMessage, while the other replies use roomId.
     */
    private String room;

    public GameEndResponse() {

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

    public String getForceUser() {
        return forceUser;
    }

    public long getForceTime() {
        return forceTime;
    }

    public int getForceClose() {
        return forceClose;
    }

    public String getRoom() {
        return room;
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

    public void setForceUser(String forceUser) {
        this.forceUser = forceUser;
    }

    public void setForceTime(long forceTime) {
        this.forceTime = forceTime;
    }

    public void setForceClose(int forceClose) {
        this.forceClose = forceClose;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
