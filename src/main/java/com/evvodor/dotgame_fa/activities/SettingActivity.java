/*
 * Settings screen with four switches backed by the boolean preferences notification, sound, random
 * and chatstate. Each toggle writes its preference at once through onCheckedChanged, with
 * chatstate stored inverted so that a checked switch saves false. Leaving through Back or the
 * on-screen back button sends the stored chat state to the server as "1" or "0", but only for a
 * logged-in user.
 */
package com.evvodor.dotgame_fa.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.ChatState;

import network.ApiClient;
import session.UserSession;
import app.utils.Preferences;

public class SettingActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {

    private SwitchCompat notificationSwitch;
    private SwitchCompat soundSwitch;
    private SwitchCompat randomSwitch;
    private SwitchCompat chatStateSwitch;

    private View backButton;

    /**
     * Hold the preference values read in onCreate; they are not updated when the switches change.
     */
    private Boolean randomSetting;
    private Boolean chatStateSetting;

    public static int animationDuration = 400;
    public static final int REQUEST_CODE = 300;

    /**
     * The request carries the saved username and password, with chat state "1" when the chatstate
     * preference is true and "0" otherwise.
     */
    private void saveChatState() {
        if (UserSession.isLoggedIn(SettingActivity.this)) {
            ChatState chatStateRequest = new ChatState();
            User userinfo = UserSession.getUser(this);
            chatStateRequest.setChatState(Preferences.getBoolean(this, "chatstate") ? "1" : "0");
            chatStateRequest.setUsername(userinfo.getUsername());
            chatStateRequest.setPassword(userinfo.getPassword());
            ApiClient.sendChatState(SettingActivity.this, chatStateRequest, String.class);
        }
    }

    @Override
    public void onBackPressed() {
        // The chat state is sent before super finishes the activity, and the back button funnels
        // through here too.
        saveChatState();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        switch (compoundButton.getId()) {
            case R.id.notification_switch:
                Preferences.putBoolean(this, "notification", value);
                break;
            case R.id.sound_switch:
                Preferences.putBoolean(this, "sound", value);
                break;
            case R.id.random_switch:
                Preferences.putBoolean(this, "random", value);
                break;
            case R.id.chatstate_switch:
                // Stored inverted: checked saves false and unchecked saves true; onCreate applies
                // the same inversion when restoring, so the switch shows what the user last chose.
                Preferences.putBoolean(this, "chatstate", !value);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activity_settings);
        notificationSwitch = findViewById(R.id.notification_switch);
        soundSwitch = findViewById(R.id.sound_switch);
        // Listeners are attached before setChecked, so a restored value that differs from a
        // switch's initial state also fires onCheckedChanged and writes the same value back.
        notificationSwitch.setOnCheckedChangeListener(this);
        soundSwitch.setOnCheckedChangeListener(this);

        randomSwitch = findViewById(R.id.random_switch);
        randomSwitch.setOnCheckedChangeListener(this);
        randomSetting = Preferences.getBoolean(this, "random");
        randomSwitch.setChecked(randomSetting);

        chatStateSwitch = findViewById(R.id.chatstate_switch);
        chatStateSwitch.setOnCheckedChangeListener(this);
        chatStateSetting = Preferences.getBoolean(this, "chatstate");
        chatStateSwitch.setChecked(!chatStateSetting);

        notificationSwitch.setChecked(Preferences.getBoolean(this, "notification"));
        soundSwitch.setChecked(Preferences.getBoolean(this, "sound"));
        // Touches outside the window do not close it, so the chat-state send in onBackPressed is
        // not bypassed that way.
        setFinishOnTouchOutside(false);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
