/*
 * Displays the splash layout for one second, then routes the player onward and closes. The single
 * Handler carries the only pending work: scheduleNavigation posts it from onCreate, and onDestroy
 * removes it.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.evvodor.dotgame_fa.R;

import session.UserSession;

public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds, so the routing runs one second after onCreate posts it.
     */
    private final int splashDelay = 1000;
    private final Handler handler = new Handler();


    /* Opens the game screen for a saved user, otherwise the privacy screen, after a short delay */
    void scheduleNavigation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=null;
                // Any non-null saved user counts, so a session saved through the guest path also
                // goes straight to the game.
                if(UserSession.getUser(SplashActivity.this)!=null) {
                    intent = new Intent(SplashActivity.this, DotGameActivity.class);
                }
                else {
                    intent=new Intent(SplashActivity.this,PrivacyActivity.class);
                }
                startActivity(intent);
                // finish keeps Back from returning to the splash screen.
                finish();
            }
        }, splashDelay);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    /* Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        scheduleNavigation();
    }

    /* Leaving within the delay drops the pending navigation */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
