/*
 * One type serves two server replies: a player's record counts in records, or a league table in
 * best24. Both fields start null, and the class does nothing to fill or check either, so code
 * reading one reply must expect the other field to be null. The nested types are plain beans whose
 * getters and setters copy fields unchanged.
 */
package com.evvodor.dotgame_fa.common.model;

import java.util.List;

/**
 * A player's game records, or a league list (best24).
 */
public class DotsRecords {
    /**
     * Null unless the reply carried records.
     */
    private Records records;
    /**
     * Null unless the reply carried a league list; each entry is one BEST24.
     */
    private List<BEST24> best24;

    public Records getRecords() {
        return records;
    }

    public void setRecords(Records records) {
        this.records = records;
    }

    public List<BEST24> getBest24() {
        return best24;
    }

    public void setBest24(List<BEST24> best24) {
        this.best24 = best24;
    }

    /**
     * The counts come as text.
     */
    public static class Records {
        /**
         * Each count is a string, so arithmetic needs parsing first, for example "12" to 12; a
         * missing count stays null.
         */
        private String scoredot;
        private String scoredotopt;
        private String lostdot;
        private String windot;
        private String cancledot;

        public String getScoredot() {
            return scoredot;
        }

        public void setScoredot(String scoredot) {
            this.scoredot = scoredot;
        }

        public String getScoredotopt() {
            return scoredotopt;
        }

        public void setScoredotopt(String scoredotopt) {
            this.scoredotopt = scoredotopt;
        }

        public String getLostdot() {
            return lostdot;
        }

        public void setLostdot(String lostdot) {
            this.lostdot = lostdot;
        }

        public String getWindot() {
            return windot;
        }

        public void setWindot(String windot) {
            this.windot = windot;
        }

        public String getCancledot() {
            return cancledot;
        }

        public void setCancledot(String cancledot) {
            this.cancledot = cancledot;
        }
    }

    /**
     * One league entry: the same identity fields as UserInformation, plus a grade.
     */
    public static class BEST24 {
        private String profileimage;
        private String avatar;
        private String name;
        private String username;
        /**
         * The only numeric field in the entry; the others are all text.
         */
        private int grade;

        public String getProfileimage() {
            return profileimage;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }
    }
}
