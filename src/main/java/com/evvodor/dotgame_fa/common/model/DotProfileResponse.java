/*
 * Holds the profile reply: the player's own UserInformation and a list of recent opponents in the
 * same form.
 */
package com.evvodor.dotgame_fa.common.model;

import com.evvodor.dotgame_fa.common.data.UserInformation;
import java.util.List;

/**
 * The player's profile and the players last played.
 */
public class DotProfileResponse {
    private UserInformation info;
    /**
     * DotGameActivity passes this list to the profile fragment each time the profile is refreshed.
     */
    private List<UserInformation> lastplayed;

    public UserInformation getInfo() {
        return info;
    }

    public void setInfo(UserInformation info) {
        this.info = info;
    }

    public List<UserInformation> getLastplayed() {
        return lastplayed;
    }

    public void setLastplayed(List<UserInformation> lastplayed) {
        this.lastplayed = lastplayed;
    }
}
