package com.evvodor.dotgame_fa.common.model;

/**
 * Reply to adding a friend: saved, not saved, over twenty friends, blocked, or no such user.
 */
public enum SaveUserResponse {
    SAVE, UNSAVE, OVER20, BLOCK, NOTEXIST
}
