/*
 * Hands CrossFirebaseMessagingService the messages and token it would get on a device and checks
 * what follows. An invitation's "data" JSON gives a notification naming the other player, and
 * tapping it opens DotGameActivity, which starts FatherGameActivity with the room. A public
 * message with a title and body is stored as a note, and its notification opens
 * NotificationsActivity. A new token reaches the server's record of the player. receive is the
 * shared step: it reads back the notification posted with id 1.
 */
package com.evvodor.dotgame_fa.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.DotGameActivity;
import com.evvodor.dotgame_fa.activities.FatherGameActivity;
import com.evvodor.dotgame_fa.activities.FriendsListTest;
import com.evvodor.dotgame_fa.activities.NotificationsActivity;
import com.evvodor.dotgame_fa.common.response.FcmMessage;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import database.NoteStore;
import stubs.Store;
import testutil.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push service is the host, so the test hands the service its messages (a
 * RemoteMessage built from the data extras, as the library does) and its new token.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Store.Player me;
    private CrossFirebaseMessagingService service;

    @Before
    public void setUp() {
        Host.setUp();
        me = FriendsListTest.player("push", true);
        // The service is created, with onCreate run, after Host.setUp in each test.
        service = Robolectric.buildService(CrossFirebaseMessagingService.class).create().get();
    }

    private Notification receive(Bundle data) {
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both message kinds post under notification id 1; any other id would give null here.
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void invitationNotificationOpensGameWithIt() throws InterruptedException {
        Bundle data = new Bundle();
        // The scores map is keyed by username. The entry other than the player's own, "sara1"
        // named "Sara", is the one the notification names.
        data.putString("data", "{\"room\":\"r7\",\"scores\":{\"" + me.username + "\":{\"name\":\"Me\"},\"sara1\":{\"name\":\"Sara\"}}}");
        Notification n = receive(data);
        // The sub text is the resource string, a space, and the other player's display name.
        assertEquals(app.getString(R.string.firebase_notification_subText) + " Sara",
                n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());

        // getSavedIntent gives the intent held inside the PendingIntent.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DotGameActivity.class.getName(), tap.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(DotGameActivity.class, tap).setup().get();
        // DotGameActivity passes the invitation on as it starts, carrying the parsed FcmMessage as
        // the Serializable extra "fcm".
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(FatherGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("r7", ((FcmMessage) game.getSerializableExtra("fcm")).getRoom());

        // The channel's removal waits its two minutes without holding the app's other AsyncTasks.
        CountDownLatch ran = new CountDownLatch(1);
        // execute() runs on AsyncTask's serial executor. If the channel-removal task were holding
        // that executor, this task would wait behind it and the latch would time out.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ran.countDown();
                return null;
            }
        }.execute();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void newsIsStoredAndOpensNotifications() {
        Bundle data = new Bundle();
        // "isPublic" set to "1" makes the message news, stored as a note, rather than an
        // invitation.
        data.putString("isPublic", "1");
        data.putString("title", "League");
        data.putString("body", "A new league starts");
        Notification n = receive(data);
        // The new note is the newest, so it sits at index 0.
        assertEquals("A new league starts", new NoteStore(app).getNotes().get(0).getBody());
        assertEquals("League", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new league starts", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());
        Activity notes = Robolectric.buildActivity(NotificationsActivity.class, tap).setup().get();
        // The list opened from the tap shows the one stored note.
        assertEquals(1, ((RecyclerView) notes.findViewById(R.id.notifications_list)).getAdapter().getItemCount());
    }

    @Test
    public void newTokenReachesServer() {
        service.onNewToken("token-" + me.username);
        // Idles until the server's player record holds the token passed to onNewToken.
        Host.idleUntil(() -> ("token-" + me.username).equals(me.token));
    }
}
