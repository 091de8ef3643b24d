package com.evvodor.dotgame_fa.common.data;

/**
 * Reply to sign-up: whether it succeeded, and the user to keep.
 */
public class LoginResult {
    private boolean succ;
    private User userinfo;

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public User getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(User userinfo) {
        this.userinfo = userinfo;
    }
}
