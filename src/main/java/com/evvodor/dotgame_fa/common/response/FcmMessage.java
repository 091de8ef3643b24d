/*
 * Carries a game notification payload: onMessageReceived parses it from the "data" entry of a push
 * message, and showFcmNotification puts it into the DotGameActivity intent as the Serializable
 * extra "fcm".
 */
package com.evvodor.dotgame_fa.common.response;

import com.evvodor.dotgame_fa.common.data.Score;

import java.io.Serializable;
import java.util.Map;

public class FcmMessage extends ResponseMessage implements Serializable {

    /**
     * showFcmNotification treats these keys as usernames and takes the opponent's display name
     * from an entry whose key differs from the logged-in user's.
     */
    private Map<String, Score> scores;

    private Map<String, String> avatars;
    private Map<String, String> profileimages;
    private String room;
    private String round;

    public Map<String, Score> getScores() {
        return scores;
    }

    public Map<String, String> getAvatars() {
        return avatars;
    }

    public Map<String, String> getProfileimages() {
        return profileimages;
    }

    public String getRoom() {
        return room;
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

    public void setRoom(String room) {
        this.room = room;
    }

    public void setRound(String round) {
        this.round = round;
    }
}
