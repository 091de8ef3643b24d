/*
 * Lets the player enter either through a Google account or as a guest, and in both cases hands a
 * partly filled SignUpRequset to SignupActivity and closes itself. A tap on the sign-in button
 * first checks Play services. That check may show a resolution dialog, and when the dialog
 * succeeds (request 200) sign-in starts again. Sign-in rebuilds the GoogleApiClient and launches
 * the account picker under request 9001. A successful 9001 result becomes a request with email,
 * name, derived username, optional photo and user type 1, while the guest button sends user type 2
 * with nothing else set.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.model.SignUpRequset;

import app.utils.AppUtils;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Button signInButton;
    private Button guestButton;
    private GoogleApiClient googleApiClient;

    /**
     * Returns true only when Play services report SUCCESS; any other code returns false, and a
     * dialog appears only for an error the user can resolve, so an unresolvable error ends
     * silently here.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(resultCode)) {
                // Request code 200 is handled in onActivityResult to retry the sign-in
                Dialog dialog = availability.getErrorDialog(this, resultCode, 200);
                dialog.show();
            }
            return false;
        }
        return true;
    }

    private void startGoogleSignIn() {
        // Each call builds a fresh client, so any previous one is disconnected first rather than
        // left alongside the new one.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        // DEFAULT_SIGN_IN plus requestEmail makes the account's email available in
        // onActivityResult, where it feeds both the email and the username.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // 9001 is the request code onActivityResult matches to read the sign-in result.
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Request 200 restarts sign-in only when the resolution dialog returned RESULT_OK; any other
     * request code, or 200 with another result, does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                SignUpRequset signUpRequset = new SignUpRequset();
                signUpRequset.setEmail(acct.getEmail());
                signUpRequset.setName(acct.getDisplayName());
                // Username is "d" followed by the part of the email before "@", e.g. a local part
                // of ann gives dann.
                signUpRequset.setUsername("d" + acct.getEmail().split("@")[0]);
                if (acct.getPhotoUrl() != null) {
                    signUpRequset.setProfileImage(acct.getPhotoUrl().toString());
                }
                // User type 1 marks an account sign-in; the guest path sets 2.
                signUpRequset.setUserType(1);
                openSignupActivity(signUpRequset);
            } else {
                // On failure the result is first shown serialized as JSON, then the generic error
                // message; if serialization throws, only its trace is printed and the generic
                // message still follows.
                try {
                    AppUtils.showToast(this, AppUtils.toJson(result));
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                AppUtils.showToast(this, getString(R.string.google_signin_error));
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            startGoogleSignIn();
        }
    }

    private void openSignupActivity(SignUpRequset signUpRequset) {
        Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
        intent.putExtra("signuprequest", signUpRequset);
        startActivity(intent);
        // finish removes the login screen from the back stack, so Back from signup does not return
        // here.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view id; clicks from any other
        // view are ignored.
        if (view.getId() == R.id.google_signin_button) {
            if (isGooglePlayServicesAvailable()) {
                startGoogleSignIn();
            }
        } else if (view.getId() == R.id.btn_guest) {
            SignUpRequset signUpRequset = new SignUpRequset();
            signUpRequset.setUserType(2);
            openSignupActivity(signUpRequset);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        // Forces a left-to-right layout regardless of locale and draws the screen under a
        // translucent status bar.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.go_clockwise_continuous_rotation);
        View logoImage = findViewById(R.id.logo_img);
        // setFillAfter keeps the logo at the animation's final rotation if the animation stops.
        rotate.setFillAfter(true);
        logoImage.startAnimation(rotate);

        signInButton = findViewById(R.id.google_signin_button);
        signInButton.setOnClickListener(this);

        guestButton = findViewById(R.id.btn_guest);
        guestButton.setOnClickListener(this);
    }

}
