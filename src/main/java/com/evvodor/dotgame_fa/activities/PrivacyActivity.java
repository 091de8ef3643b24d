/*
 * Shows the privacy text with one accept button; accepting opens LoginActivity and finishes this
 * screen.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvodor.dotgame_fa.R;

/**
 * Shows the privacy text to a first-time player; accepting it opens LoginActivity.
 */
public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PrivacyActivity.this, LoginActivity.class));
                // Finishing removes this screen from the back stack, so Back from login does not
                // return to the privacy text.
                finish();
            }
        });
    }
}
