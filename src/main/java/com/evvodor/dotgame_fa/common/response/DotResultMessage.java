/*
 * Holds a "dots" reply that ResponseMessage.getMessage builds through AppUtils.fromJson: a list of
 * border integers, fills, scores, the room id and the round, all read back through getters.
 */
package com.evvodor.dotgame_fa.common.response;

import com.evvodor.dotgame_fa.common.data.Score;

import java.util.List;
import java.util.Map;

public class DotResultMessage extends ResponseMessage {

    private List<Integer> borders;

    /**
     * Declared as a raw, package-visible Map; getFills and setFills expose it as Integer keys to
     * String values, and nothing checks the stored entries.
     */
    Map fills;


    private Map<String, Score> scores;

    private String roomId;

    private String round;


    public DotResultMessage() {
    }

    public List<Integer> getBorders() {
        return borders;
    }

    public Map<Integer, String> getFills() {
        return fills;
    }



    public Map<String, Score> getScores() {
        return scores;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRound() {
        return round;
    }



    public void setBorders(List<Integer> borders) {
        this.borders = borders;
    }

    public void setFills(Map<Integer, String> fills) {
        this.fills = fills;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setScores(Map<String, Score> scores) {
        this.scores = scores;
    }
}
