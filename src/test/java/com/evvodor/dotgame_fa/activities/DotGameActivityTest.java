/*
 * Provides helpers shared by the other screen tests, plus one test of DotGameActivity start-up.
 * signUp registers a guest through ApiClient, idles until the callback delivers a result and saves
 * the returned user to UserSession. installStore registers a billing service on the shadow package
 * manager, and next pops an activity's next started intent. The test starts the activity with an
 * fcm extra and checks that it forwards to FatherGameActivity, loads the profile tab, has no
 * billing result, and shows a notes badge that opens NotificationsActivity.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.LoginResult;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.SignUpRequset;
import com.evvodor.dotgame_fa.common.response.FcmMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import app.game.ProfileFragment;
import database.NoteStore;
import network.ApiClient;
import session.UserSession;
import testutil.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DotGameActivityTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    /** Signs a guest up at the stand-in server and keeps the session, as SignupActivity does. */
    public static User signUp(String name) {
        Application app = RuntimeEnvironment.getApplication();
        SignUpRequset request = new SignUpRequset();
        request.setName(name);
        // Every guest made here uses user type 2 and avatar 3.
        request.setUserType(2);
        request.setAvatar(3);
        // A one-element array lets the callback lambda store its result; idling until it is set
        // makes the sign-up synchronous for callers, and the error argument is ignored.
        LoginResult[] result = new LoginResult[1];
        ApiClient.signUp(app, request, LoginResult.class, (handle, r, error) -> result[0] = r);
        Host.idleUntil(() -> result[0] != null);
        UserSession.saveUser(app, result[0].getUserinfo());
        return result[0].getUserinfo();
    }

    /** The host's part: the store app with its billing service is installed. */
    public static void installStore() {
        ComponentName store = new ComponentName("com.farsitel.bazaar", "com.farsitel.bazaar.BillingService");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addServiceIfNotPresent(store);
        // Adds the bind action's intent filter so the service resolves for that action, not only
        // as a bare component.
        pm.addIntentFilterForService(store, new IntentFilter("ir.cafebazaar.pardakht.InAppBillingService.BIND"));
    }

    /**
     * Each call removes and returns the next started intent, or null when none is left, so tests
     * read intents in start order.
     */
    public static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsProfileTabHandsOnInvitationAndOpensNotes() {
        User user = signUp("Mina");
        new NoteStore(RuntimeEnvironment.getApplication()).addNote("News", "Hello");
        // An FcmMessage extra makes the activity start the online game at once, before the profile
        // loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DotGameActivity.class).putExtra("fcm", new FcmMessage());
        ActivityController<DotGameActivity> controller = Robolectric.buildActivity(DotGameActivity.class, intent).setup();
        DotGameActivity activity = controller.get();
        assertTrue(DotGameActivity.isRunning);

        Intent game = next(activity);
        assertEquals(FatherGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("type", 0));
        // The fcm message is passed on to the game screen.
        assertNotNull(game.getSerializableExtra("fcm"));

        String[] titles = activity.getResources().getStringArray(R.array.profilesTab);
        assertEquals(titles[2], ((TextView) activity.findViewById(R.id.tab_coins)).getText().toString());
        // The profile fragment is attached to tab_holder asynchronously; wait for it before
        // reading its views.
        Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.tab_holder) instanceof ProfileFragment);
        assertEquals("username : " + user.getUsername(), ((TextView) activity.findViewById(R.id.player_username)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.player_name)).getText().toString().startsWith("Mina"));
        // No store installed: no billing.
        assertNull(activity.getBillingResult());

        TextView badge = activity.findViewById(R.id.notes_badge);
        // The one note added above makes the badge visible with the count 1.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        badge.performClick();
        assertEquals(NotificationsActivity.class.getName(), next(activity).getComponent().getClassName());

        // isRunning is a static flag that setup sets true and pause clears.
        controller.pause();
        assertFalse(DotGameActivity.isRunning);
    }
}
