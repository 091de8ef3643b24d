package com.evvodor.dotgame_fa.common.data;

import java.io.Serializable;

/**
 * One player's name and score in a game; rides in FcmMessage, so Serializable.
 */
public class Score implements Serializable {
    private String name;
    private int score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
