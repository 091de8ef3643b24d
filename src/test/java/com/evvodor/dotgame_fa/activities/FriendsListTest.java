/*
 * Tests FriendsListActivity and BlackListActivity against players kept in Store. setUp creates a
 * signed-in player and a second player who is not signed in. The helpers open the list and wait
 * for loading to end, fill and confirm the add dialog, return a view from a list's first row,
 * count list items, and check then clear the latest toast. The tests cover adding with
 * suggestions, inviting, removing, refused adds, inviting without coins, the notification
 * permission prompt and unblocking.
 */
package com.evvodor.dotgame_fa.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.SignUpRequset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import app.game.ProfileFragmentTest;
import app.utils.AppUtils;
import session.UserSession;
import stubs.Store;
import testutil.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends and black list against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Store.Player me;
    private Store.Player friend;

    /** A new player on the stand-in server, signed in on this device when login is set. */
    public static Store.Player player(String name, boolean login) {
        SignUpRequset r = new SignUpRequset();
        r.setName(name);
        r.setUserType(1);
        // The nanoTime suffix keeps usernames unique, so the same display name can be used many
        // times.
        r.setUsername(name + System.nanoTime());
        // Registers directly in Store without going through ApiClient.
        Store.Player p = Store.get().signUp(r);
        if (login) {
            User user = new User();
            user.setUsername(p.username);
            user.setPassword(p.password);
            UserSession.saveUser(RuntimeEnvironment.getApplication(), user);
        }
        return p;
    }

    @Before
    public void setUp() {
        Host.setUp();
        // me is the session user; friend exists only in Store.
        me = player("me", true);
        friend = player("fred", false);
    }

    private Activity open() {
        Activity a = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        // Loading is over once loading_view is gone; tests read the lists only after that.
        Host.idleUntil(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return a;
    }

    /** Clicks add, types the name into the dialog and confirms; returns the dialog. */
    private static Dialog add(Activity a, String name) {
        a.findViewById(R.id.add_friend_button).performClick();
        // The add dialog is the latest dialog right after the click; any dialog opened later
        // replaces it as latest, which refusedAddsAndNoCoins uses to tell whether a request was
        // sent.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.input)).setText(name);
        d.findViewById(R.id.confirm).performClick();
        return d;
    }

    public static View row(Activity a, int list, int id) {
        // Idles 50 ms so the RecyclerView lays out its children, then looks only in the first row;
        // an empty list throws NullPointerException.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((RecyclerView) a.findViewById(list)).getChildAt(0).findViewById(id);
    }

    private static int count(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Waits for any toast and checks its text, then resets toasts so the next call waits for a new
     * one.
     */
    private void toast(int id) {
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void addInviteRemoveFriend() {
        // The add dialog suggests the players last played, which the profile screen keeps.
        Store.get().finishGame(me.username, 2, friend.username, 1, null);
        Store.get().finishGame(me.username, 2, player("zed", false).username, 1, null);
        // Opening the profile stores the last-played players, which feed the add dialog's
        // suggestions.
        ProfileFragmentTest.openProfile();
        Activity a = open();
        // Coins show in Arabic-Indic digits followed by " coins".
        assertEquals(AppUtils.toArabicDigits(me.coins + "") + " coins",
                ((TextView) a.findViewById(R.id.txt_coins)).getText().toString());

        a.findViewById(R.id.add_friend_button).performClick();
        AutoCompleteTextView input = ShadowDialog.getLatestDialog().findViewById(R.id.input);
        ListAdapter suggestions = input.getAdapter();
        input.setText("fr");
        // Of the two last-played usernames, only the friend's starts with "fr"; the adapter
        // filters asynchronously, hence the wait.
        Host.idleUntil(() -> suggestions.getCount() == 1);
        assertEquals(friend.username, suggestions.getItem(0));
        // Dismiss so that add below opens a fresh dialog as the latest.
        ShadowDialog.getLatestDialog().dismiss();

        add(a, friend.username);
        toast(R.string.msg_register_success);
        Host.idleUntil(() -> count(a, R.id.friendsList) == 1);
        assertEquals(Arrays.asList(friend.username), me.friends);

        // Inviting starts the game with the friend's username in "user" and finishes the list
        // screen, yet the row is still there for the removal below.
        row(a, R.id.friendsList, R.id.invite_button).performClick();
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(FatherGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(friend.username, game.getStringExtra("user"));
        assertTrue(a.isFinishing());

        row(a, R.id.friendsList, R.id.remove_button).performClick();
        // Removal asks for confirmation before the request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        toast(R.string.msg_remove_success);
        Host.idleUntil(() -> count(a, R.id.friendsList) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_friends_label).getVisibility());
        assertTrue(me.friends.isEmpty());

        a.findViewById(R.id.black_list_button).performClick();
        assertEquals(BlackListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.help_button).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedAddsAndNoCoins() {
        Activity a = open();
        // Too short and oneself: no request (no loading dialog after the add dialog), no answer.
        Dialog d = add(a, " ab ");
        assertSame(d, ShadowDialog.getLatestDialog());
        d = add(a, me.username);
        assertSame(d, ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        // An unknown username reaches the server and gets msg_not_exist, and nothing is added.
        add(a, "nobody" + System.nanoTime());
        toast(R.string.msg_not_exist);
        assertTrue(me.friends.isEmpty());

        // Zero coins and a friend set in Store: a fresh screen loads this list, and inviting then
        // shows the no-coins dialog and starts nothing.
        me.coins = 0;
        me.friends.add(friend.username);
        Activity b = open();
        row(b, R.id.friendsList, R.id.invite_button).performClick();
        assertEquals(app.getString(R.string.msg_no_coins),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void notificationPromptAsksPermission() {
        // With notifications off, the screen shows a prompt at start; confirming it requests
        // POST_NOTIFICATIONS.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Activity a = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_enable_notification),
                ((TextView) d.findViewById(R.id.message)).getText().toString());
        d.findViewById(R.id.ok).performClick();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void blackListUnblocks() {
        // The block is set directly in Store; the black list shows one row, whose action button
        // removes the block in Store.
        Store.get().block(me, friend.username);
        Activity a = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        Host.idleUntil(() -> count(a, R.id.black_list) == 1);
        row(a, R.id.black_list, R.id.action_button).performClick();
        Host.idleUntil(() -> count(a, R.id.black_list) == 0);
        assertTrue(me.blocked.isEmpty());
    }
}
