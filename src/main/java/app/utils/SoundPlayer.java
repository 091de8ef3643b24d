/*
 * Plays sound effects from raw resources. Each effect has its own MediaPlayer, created on first
 * use with the caller's context and kept in a static field for reuse. play does nothing while the
 * "sound" setting is off. stop releases the WAIT and TIMEOUT players so the next play builds fresh
 * ones.
 */
package app.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.evvodor.dotgame_fa.R;

public abstract class SoundPlayer {
    public enum SoundEffect {
        Drag, Success, Chat, GameOver, Drop, Found, Won, Border, JOIN, TIMEOUT, WAIT, Fill
    }

    /**
     * Null means not yet created, or released by stop.
     */
    private static MediaPlayer chatPlayer;
    private static MediaPlayer gameOverPlayer;
    private static MediaPlayer wonPlayer;
    private static MediaPlayer fillPlayer;
    private static MediaPlayer borderPlayer;
    private static MediaPlayer joinPlayer;
    private static MediaPlayer waitPlayer;
    private static MediaPlayer timeoutPlayer;

    public static void play(Context context, SoundEffect soundEffect) {

        // The setting is read on every call, so turning sound off silences later effects but not
        // one already playing.
        if (Preferences.getBoolean(context, "sound")) {
            if (soundEffect == SoundEffect.Chat) {
                if (chatPlayer == null) {
                    chatPlayer = MediaPlayer.create(context, R.raw.chat);
                }
                // start on a finished player replays it from the beginning; a player that is still
                // playing is left as is.
                chatPlayer.start();
            }

            if (soundEffect == SoundEffect.GameOver) {
                if (gameOverPlayer == null) {
                    gameOverPlayer = MediaPlayer.create(context, R.raw.gameover);
                }
                gameOverPlayer.start();
            }

            if (soundEffect == SoundEffect.Won) {
                if (wonPlayer == null) {
                    wonPlayer = MediaPlayer.create(context, R.raw.won);
                }
                wonPlayer.start();
            }

            if (soundEffect == SoundEffect.Fill) {
                if (fillPlayer == null) {
                    fillPlayer = MediaPlayer.create(context, R.raw.fill);
                }

                // A fill arriving while the last one still sounds jumps back to the start instead
                // of being dropped.
                if (fillPlayer.isPlaying()) {
                    fillPlayer.seekTo(0);
                } else {
                    fillPlayer.start();
                }
            }

            if (soundEffect == SoundEffect.Border) {
                if (borderPlayer == null) {
                    borderPlayer = MediaPlayer.create(context, R.raw.sindex);
                }
                borderPlayer.start();
            }

            if (soundEffect == SoundEffect.JOIN) {
                if (joinPlayer == null) {
                    joinPlayer = MediaPlayer.create(context, R.raw.join);
                }
                joinPlayer.start();
            }

            if (soundEffect == SoundEffect.TIMEOUT) {
                if (timeoutPlayer == null) {
                    timeoutPlayer = MediaPlayer.create(context, R.raw.timeout);
                }
                timeoutPlayer.start();
            }

            if (soundEffect == SoundEffect.WAIT) {
                if (waitPlayer == null) {
                    waitPlayer = MediaPlayer.create(context, R.raw.wait);
                }
                // Loops until stop is called with WAIT.
                waitPlayer.setLooping(true);
                waitPlayer.start();
            }
        }
    }

    public static void stop(Context context, SoundEffect soundEffect) {
        if (soundEffect == SoundEffect.WAIT) {
            if (waitPlayer != null) {
                waitPlayer.release();
                // Cleared after release so the next play creates a new player instead of reusing
                // the released one.
                waitPlayer = null;
            }
        }

        if (soundEffect == SoundEffect.TIMEOUT) {
            if (timeoutPlayer != null) {
                timeoutPlayer.release();
                timeoutPlayer = null;
            }
        }
    }
}
