/*
 * Drives SignupActivity for a guest (user type 2). Submit checks the name and then the avatar,
 * showing an alert for each one missing. A complete submit registers through Global's Volley
 * queue, saves the user and opens the game. A second test routes all HTTP traffic through an
 * unreachable proxy. It then checks the error dialog, that no user is saved and that nothing
 * starts.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.Global;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.SignUpRequset;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import session.UserSession;
import stubs.Store;
import testutil.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A guest signs up against the stand-in server, through Global's one tagged Volley queue. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private SignupActivity signup;

    @Before
    public void setUp() {
        Host.setUp();
        // What FirebaseInitProvider does on a phone (Robolectric runs no providers).
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // The request carries only the guest type, so the screen must collect the name and avatar
        // itself.
        SignUpRequset request = new SignUpRequset();
        request.setUserType(2);
        signup = Robolectric.buildActivity(SignupActivity.class, new Intent().putExtra("signuprequest", request)).setup().get();
    }

    /**
     * Clicks submit, asserts the alert is showing, and returns the text of its confirm_button
     * view, which is where this alert's message is shown.
     */
    private String submitAndReadAlert() {
        signup.findViewById(R.id.btn_submit).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        return ((TextView) alert.findViewById(R.id.confirm_button)).getText().toString();
    }

    @Test
    public void guestNeedsNameAndAvatarThenRegisters() {
        // With nothing filled in, the name check fires first.
        assertEquals(signup.getString(R.string.name_required), submitAndReadAlert());
        ((TextView) signup.findViewById(R.id.me_name)).setText("  Ann  ");
        // A name padded with spaces passes. The stored player name below is "Ann", so the name is
        // trimmed before it is sent.
        assertEquals(signup.getString(R.string.avatar_required), submitAndReadAlert());

        RecyclerView avatars = signup.findViewById(R.id.avatar_list);
        assertEquals(18, avatars.getAdapter().getItemCount());
        // Clicking index 2 selects avatar "3", as the player record below shows, so list positions
        // map to 1-based avatar ids.
        avatars.getChildAt(2).performClick();
        List<Object> tags = new ArrayList<>();
        RequestQueue queue = Global.getInstance().getRequestQueue();
        // Records the tag of each finished request. The last assertion expects exactly one
        // request, tagged Global.TAG.
        queue.addRequestFinishedListener((Request<Object> r) -> tags.add(r.getTag()));
        signup.findViewById(R.id.btn_submit).performClick();
        // Idles until the signup result has started the next activity.
        Host.idleUntil(() -> shadowOf(signup).peekNextStartedActivity() != null);

        assertEquals(DotGameActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        User user = UserSession.getUser(signup);
        Store.Player player = Store.get().player(user.getUsername());
        assertEquals("Ann", player.name);
        assertEquals("3", player.avatar);
        // The session keeps the password that the server's player record holds.
        assertEquals(player.password, user.getPassword());
        assertEquals(Collections.singletonList(Global.TAG), tags);
    }

    @Test
    public void unreachableServerShowsTheError() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        ((TextView) signup.findViewById(R.id.me_name)).setText("Bob");
        ((RecyclerView) signup.findViewById(R.id.avatar_list)).getChildAt(0).performClick();
        signup.findViewById(R.id.btn_submit).performClick();
        // The submit button is enabled again once the request ends, which is the signal to stop
        // idling.
        Host.idleUntil(() -> signup.findViewById(R.id.btn_submit).isEnabled());

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // The dialog shows the error's text, which begins with the Volley error's class name.
        assertTrue(message.getText().toString().startsWith("com.android.volley.NoConnectionError"));
        assertNull(UserSession.getUser(signup));
        assertNull(shadowOf(signup).peekNextStartedActivity());
    }
}
