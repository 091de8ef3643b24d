/*
 * Drives the splash screen's one-second delay and checks where it routes. With no saved user it
 * opens the privacy screen, whose accept button leads to login; with a saved user it opens the
 * game. afterSplash is the shared step that both tests call.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Activity;
import android.content.Intent;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import session.UserSession;
import testutil.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash routes after one second; the privacy screen leads to log in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * Idles 900 ms and checks that nothing has started, then idles 100 ms more, which pins the
     * hand-off to the one-second mark. getNextStartedActivity removes the intent it returns.
     */
    private static Intent afterSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsPrivacyThenLogin() {
        Intent next = afterSplash();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        // The privacy screen is built from the splash's own intent, as the system would start it.
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        privacy.findViewById(R.id.btn_accept).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void savedUserGoesToGame() {
        User user = new User();
        user.setUsername("launch1");
        user.setPassword("p");
        // A saved user with a username and password makes the splash skip both the privacy and
        // login screens.
        UserSession.saveUser(RuntimeEnvironment.getApplication(), user);
        assertEquals(DotGameActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
