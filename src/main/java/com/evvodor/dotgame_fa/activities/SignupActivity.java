/*
 * Final step of registration: shows the identity from the signuprequest extra that LoginActivity
 * sets, and lets the player confirm a display name. When there is no profile image, the player
 * must also pick a built-in avatar. submitSignUp checks both inputs, fills the request with device
 * details, and sends it through ApiClient.signUp behind a progress dialog with the submit button
 * disabled. A successful reply with user info saves the session, refreshes the token when logged
 * in and opens DotGameActivity; other replies show a connection-error toast or the error text in a
 * MessageDialog.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.LoginResult;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.SignUpRequset;

import app.list.ImageAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import network.ApiClient;
import dialogs.MessageDialog;
import app.server.ServerConfig;
import session.UserSession;
import app.utils.AppUtils;

public class SignupActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView avatarLetterView;

    private TextView usernameView;
    private TextView nameInput;
    private Button submitButton;
    private ImageView avatarImageView;
    private View defaultAvatarLayout;
    private View profileImageLayout;
    private RecyclerView avatarList;
    private ImageAdapter avatarAdapter;
    private SignUpRequset signUpRequset;

    private Dialog progressDialog;

    void dismissProgressDialog() {
        // Any exception while dismissing is printed rather than thrown, so the server callback
        // that calls this keeps running.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showProgressDialog() {
        // Builds a new dialog on each call and keeps only the latest in progressDialog; the
        // transparent background leaves just the progress_view content visible.
        View view = getLayoutInflater().inflate(R.layout.progress_view, null, false);
        progressDialog = new Dialog(this, R.style.CustomDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(view);
        progressDialog.show();
    }

    void submitSignUp() {
        // A blank or whitespace-only name skips everything below and shows the name_required
        // warning.
        if (!(nameInput.getText().toString().trim().equals(""))) {
            // -1 is sent as the avatar when the profile image is shown, since the avatar picker is
            // then hidden and not checked.
            int activeAvatareIndex = -1;
            if (defaultAvatarLayout.getVisibility() == View.VISIBLE) {
                // The adapter's selection is shifted up by one, e.g. a selection of 2 is sent as
                // avatar 3; any selection below 0 gives a value under 1, which stops the submit
                // with avatar_required.
                activeAvatareIndex = avatarAdapter.getSelected();
                activeAvatareIndex += 1;
                if (activeAvatareIndex < 1) {
                    SweetAlertDialog messageDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitle(getString(R.string.attention));
                    messageDialog.setConfirmText(getString(R.string.avatar_required));
                    messageDialog.show();
                    return;
                }
            }
            // The button stays disabled until the callback runs, so repeated taps cannot send
            // duplicate requests; the callback re-enables it on every outcome.
            showProgressDialog();
            submitButton.setEnabled(false);
            signUpRequset.setName(nameInput.getText().toString().trim());
            // IMEI is always sent as null; the device is identified by ANDROID_ID, read just
            // below.
            signUpRequset.setImei(null);
            signUpRequset.setModel(Build.MODEL);
            signUpRequset.setBrand(Build.BRAND);
            signUpRequset.setAvatar(activeAvatareIndex);
            signUpRequset.setOsVersion(Build.VERSION.SDK_INT);
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            signUpRequset.setDeviceId(android_id);
            ApiClient.signUp(this, signUpRequset, LoginResult.class, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(ServerConfig.RequestHandle handle, Object obj, VolleyError error) {
                    dismissProgressDialog();
                    submitButton.setEnabled(true);
                    if (error == null) {
                        // With no error, obj is cast to LoginResult, matching the class passed to
                        // signUp.
                        LoginResult loginResult = (LoginResult) obj;
                        if (loginResult.isSucc()) {
                            User user = loginResult.getUserinfo();
                            if (user != null) {
                                UserSession.saveUser(SignupActivity.this, user);
                                // The token refresh runs only if saving the user left the session
                                // logged in.
                                if (UserSession.isLoggedIn(SignupActivity.this)) {
                                    AppUtils.refreshToken(SignupActivity.this, true);
                                }
                                Intent intent = new Intent(SignupActivity.this, DotGameActivity.class);
                                startActivity(intent);
                                // finish keeps Back from returning to the signup form once the
                                // account exists.
                                finish();
                            } else {
                                AppUtils.showToast(SignupActivity.this, getString(R.string.serverConnectionError));
                            }
                        } else {
                            AppUtils.showToast(SignupActivity.this, getString(R.string.serverConnectionError));
                        }

                    } else {
                        MessageDialog messageDialog = new MessageDialog();
                        messageDialog.show(SignupActivity.this, error.toString(), false);
                    }

                }
            });
        } else {
            SweetAlertDialog messageDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            messageDialog.setTitle(getString(R.string.attention));
            messageDialog.setConfirmText(getString(R.string.name_required));
            messageDialog.show();
        }

    }

    @Override
    public void onClick(View view) {
        //Check for text
        submitSignUp();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.act_enter_name);
        profileImageLayout = findViewById(R.id.profile_image_layout);
        defaultAvatarLayout = findViewById(R.id.default_avatars_layout);
        avatarList = findViewById(R.id.avatar_list);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        avatarList.setLayoutManager(horizontalLayoutManager);
        avatarAdapter = new ImageAdapter(this);
        avatarList.setAdapter(avatarAdapter);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The signuprequest extra must be present, since every branch below reads it without a
        // null check.
        signUpRequset = (SignUpRequset) getIntent().getSerializableExtra("signuprequest");
        avatarLetterView = findViewById(R.id.avatar_letter);
        avatarImageView = findViewById(R.id.avatar_image);

        // The avatar letter is the first character of the trimmed, upper-cased username, e.g. dann
        // gives D; a request without a username, such as a guest's, shows G.
        if (signUpRequset.getUsername() != null && signUpRequset.getUsername().trim().length() > 0) {
            avatarLetterView.setText(AppUtils.fromHtml("<b>" + signUpRequset.getUsername().trim().toUpperCase().substring(0, 1) + "</b>"));
        } else {
            avatarLetterView.setText(AppUtils.fromHtml("<b>" + "G" + "</b>"));
        }

        // With a profile image, the image is shown rounded and the avatar picker hidden; without
        // one the picker is shown, and its visibility later decides whether submitSignUp requires
        // an avatar choice.
        if (signUpRequset.getProfileImage() != null) {
            profileImageLayout.setVisibility(View.VISIBLE);
            defaultAvatarLayout.setVisibility(View.GONE);
            AppUtils.loadRoundedImage(avatarImageView, signUpRequset.getProfileImage());
        } else {
            profileImageLayout.setVisibility(View.GONE);
            defaultAvatarLayout.setVisibility(View.VISIBLE);
        }

        usernameView = findViewById(R.id.username);
        if (signUpRequset.getUsername() != null)
            usernameView.setText(AppUtils.fromHtml("<b>" + signUpRequset.getUsername() + "</b>"));
        else
            usernameView.setVisibility(View.GONE);

        nameInput = findViewById(R.id.me_name);
        submitButton = findViewById(R.id.btn_submit);

        // A name from the sign-in account is prefilled after trimming; otherwise only the hint is
        // shown.
        if (signUpRequset.getName() != null) {
            nameInput.setText(signUpRequset.getName().trim());
        } else {
            nameInput.setHint(getString(R.string.name_hint));
        }

        submitButton.setOnClickListener(this);
    }

}
