/*
 * Checks the login screen's two exits to SignupActivity and the SignUpRequset each one carries. A
 * guest gets a type 2 request with no username; a Google account gets a type 1 request filled from
 * the account. startGoogleSignIn walks through the Play services availability dialog and the start
 * of sign-in with request code 9001. Each Google test then feeds a result back through
 * onActivityResult, and a failed result shows a toast and starts nothing.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.model.SignUpRequset;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import testutil.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guest and Google paths to SignupActivity; Play services is the host. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Built fresh in setUp for each test.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        Host.setUp();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private SignUpRequset signupRequest() {
        // Takes, and so removes, the next started intent. The login screen must also be finishing,
        // so it leaves the back stack.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The request travels as a Serializable extra under "signuprequest".
        return (SignUpRequset) next.getSerializableExtra("signuprequest");
    }

    @Test
    public void guestSignsUpAsType2() {
        login.findViewById(R.id.btn_guest).performClick();
        SignUpRequset request = signupRequest();
        assertEquals(2, request.getUserType());
        // A guest request carries no username yet.
        assertNull(request.getUsername());
    }

    /** Play services is absent here: its dialog shows; once resolved (200 OK) the sign-in starts. */
    private void startGoogleSignIn() {
        login.findViewById(R.id.google_signin_button).performClick();
        // The latest dialog is the Play services availability dialog, and no activity has started
        // while it shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A result with request code 200 and RESULT_OK resolves the dialog, and only then does the
        // sign-in activity start.
        shadowOf(login).callOnActivityResult(200, Activity.RESULT_OK, null);
        // 9001 is also the request code that the Google tests use to deliver the sign-in result.
        assertEquals(9001, shadowOf(login).getNextStartedActivityForResult().requestCode);
        Intent signIn = shadowOf(login).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // Play services' sign-in activity is declared, so the intent reaches it on a phone.
        assertNotNull(login.getPackageManager().resolveActivity(signIn, 0));
    }

    @Test
    public void googleAccountSignsUpAsType1() {
        startGoogleSignIn();
        // The result as Play services returns it (GoogleSignInApi.getSignInResultFromIntent reads these extras).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", null, "ann.lee@example.com", "Ann Lee", null, null,
                Uri.parse("https://example.com/ann.png"), 0L, "1", new HashSet<>());
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivers the account under request code 9001, which the screen turns into a
        // SignupActivity start.
        shadowOf(login).callOnActivityResult(9001, Activity.RESULT_OK, result);
        SignUpRequset request = signupRequest();
        assertEquals(1, request.getUserType());
        assertEquals("ann.lee@example.com", request.getEmail());
        assertEquals("Ann Lee", request.getName());
        // For this account the username is "dann.lee", which is the email's part before the @ with
        // a leading "d".
        assertEquals("dann.lee", request.getUsername());
        assertEquals("https://example.com/ann.png", request.getProfileImage());
    }

    @Test
    public void failedGoogleSignInShowsToast() {
        startGoogleSignIn();
        Intent result = new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED));
        // A cancelled result with a SIGN_IN_FAILED status. The null peek below shows that no
        // SignupActivity was started.
        shadowOf(login).callOnActivityResult(9001, Activity.RESULT_CANCELED, result);
        assertEquals(login.getString(R.string.google_signin_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
