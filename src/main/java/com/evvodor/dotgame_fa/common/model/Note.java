package com.evvodor.dotgame_fa.common.model;

/**
 * A stored news note; time is when it arrived, in milliseconds.
 */
public class Note {
    private String title;
    private String body;
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
