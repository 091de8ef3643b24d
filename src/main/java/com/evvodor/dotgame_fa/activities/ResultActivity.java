/*
 * Shows the end-of-match screen: both players' names, scores and pictures, a win or lose layout
 * with matching sound, and a button that either leaves or starts another match. Every input comes
 * from intent extras read in onCreate. When a forced leave is reported, a player other than the
 * one who left gets a toast, while the one who left gets a TrialDialog built from the force time
 * and close values. The re-match button starts a game only when the isdot extra is true, and in
 * every case finishes this screen.
 */
package com.evvodor.dotgame_fa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvodor.dotgame_fa.R;

import dialogs.TrialDialog;
import app.utils.AppUtils;
import app.utils.SoundPlayer;

public class ResultActivity extends AppCompatActivity {

    private int meScore;
    private int otherScore;
    private String meName;
    private String otherName;
    private String meUserName;
    private String otherUserName;
    private String meAvatar;
    private String otherAvatar;
    private boolean withUser;

    private int forceClose;
    private long forceTime;
    private String forceUser;

    private TextView meNameView;
    private TextView otherNameView;
    private TextView meScoreView;
    private TextView otherScoreView;

    String meProfileImageUrl = null;
    String otherProfileImageUrl = null;
    private ImageView meImageView;
    private ImageView otherImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        meScore = getIntent().getIntExtra("meScore", 0);
        otherScore = getIntent().getIntExtra("otherScore", 0);
        meName = getIntent().getStringExtra("meName");
        otherName = getIntent().getStringExtra("otherName");
        meUserName = getIntent().getStringExtra("meUserName");
        otherUserName = getIntent().getStringExtra("otherUserName");

        meProfileImageUrl = getIntent().getStringExtra("meProfileimage");
        otherProfileImageUrl = getIntent().getStringExtra("otherProfileimage");

        withUser = getIntent().getBooleanExtra("withUser", false);

        forceClose = getIntent().getIntExtra("forceClose", 0);
        forceTime = getIntent().getLongExtra("forceTime", 0);
        forceUser = getIntent().getStringExtra("forceUser");

        // A null forceUser means no leave is reported, so neither the toast nor the dialog
        // appears.
        if (forceUser != null) {
            // A forceUser that differs from this player's username gets the otherUserForceLeave
            // message; a match means this player left and sees the TrialDialog.
            if (!forceUser.equals(meUserName)) {
                AppUtils.showToast(this, getString(R.string.otherUserForceLeave));
            } else {
                TrialDialog dialog = new TrialDialog();
                dialog.show(this, forceTime, forceClose, false);
            }
        }

        meAvatar = getIntent().getStringExtra("meAvatar");
        otherAvatar = getIntent().getStringExtra("otherAvatar");
        // Ties count as a win: only a strictly higher opponent score picks the losing layout and
        // GameOver sound, e.g. 5 to 5 shows activity_result_won with the Won sound.
        if (otherScore > meScore) {
            setContentView(R.layout.activity_result);
            SoundPlayer.play(this, SoundPlayer.SoundEffect.GameOver);
        }
        else {
            setContentView(R.layout.activity_result_won);
            SoundPlayer.play(this, SoundPlayer.SoundEffect.Won);
        }
        // Both result layouts must define these ids, since they are looked up after either one is
        // set.
        meNameView = findViewById(R.id.me_name);
        meScoreView = findViewById(R.id.me_score);
        otherNameView = findViewById(R.id.other_name);
        otherScoreView = findViewById(R.id.other_score);
        meImageView = findViewById(R.id.me_profileimage);
        otherImageView = findViewById(R.id.other_profileimage);

        meNameView.setText(meName);
        // Scores are wrapped in bold HTML tags and rendered through fromHtml.
        meScoreView.setText(AppUtils.fromHtml("<b>" + String.valueOf(meScore) + "</b>"));

        otherNameView.setText(otherName);
        otherScoreView.setText(AppUtils.fromHtml("<b>" + String.valueOf(otherScore) + "</b>"));

        // Each picture gets the profile URL, the avatar value and g_user_icon as fallback; which
        // one is shown is decided inside loadImage.
        AppUtils.loadImage(this, meImageView, meProfileImageUrl, meAvatar, R.drawable.g_user_icon);
        AppUtils.loadImage(this, otherImageView, otherProfileImageUrl, otherAvatar, R.drawable.g_user_icon);


        // The button gets the reMatch label for a match against a chosen user or against "robot";
        // otherwise it keeps the layout's text.
        if (withUser) {
            Button btn = findViewById(R.id.re_match_btn);
            btn.setText(getString(R.string.reMatch));
        } else if (otherUserName.equals("robot")) {
            Button btn = findViewById(R.id.re_match_btn);
            btn.setText(getString(R.string.reMatch));
        }
        findViewById(R.id.re_match_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without isdot the click just closes the screen. With isdot, a user match opens
                // FatherGameActivity with the opponent's username, and any other match calls
                // openGame with 2 for "robot" and 1 for anyone else.
                if (getIntent().getBooleanExtra("isdot", false)) {
                    if (withUser) {
                        Intent intent = new Intent(ResultActivity.this, FatherGameActivity.class);
                        intent.putExtra("user", otherUserName);
                        startActivity(intent);
                        finish();
                    } else {
                        if (!otherUserName.equals("robot"))
                            AppUtils.openGame(ResultActivity.this, 1);
                        else
                            AppUtils.openGame(ResultActivity.this, 2);
                    }
                }
                finish();
            }
        });
    }
}
