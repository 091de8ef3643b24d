/*
 * Checks three screens under Robolectric. The help screen shows the terms link and closes from the
 * toolbar's up button. The notifications screen lists stored notes newest first and records when
 * the newest one was read. The settings screen keeps its switch changes and sends the chat state
 * to the server. A separate check of AppUtils.timeAgo covers its day, hour, minute and second
 * wording. Host.setUp runs before each test.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.model.Note;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.utils.AppUtils;
import app.utils.Preferences;
import database.NoteStore;
import stubs.Store;
import testutil.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help, notifications and settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpNotesSettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * Clicks every ImageButton child of the toolbar, which is where the navigation (up) button
     * sits. The loop does not stop at the first match, so any other image button in the toolbar is
     * clicked too.
     */
    private static void navigateUp(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void helpShowsTermsAndGoesBack() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are read.
        Activity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(app.getString(R.string.term_link), ((TextView) a.findViewById(R.id.txt_tos)).getText().toString());
        navigateUp(a.findViewById(R.id.top_toolbar));
        // isFinishing being true shows that the up click closed the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificationsShowNotesNewestFirstAndRememberLastRead() {
        // This screen is built before any note is stored, so the list is empty and the empty view
        // must be visible.
        Activity empty = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());

        NoteStore store = new NoteStore(app);
        store.addNote("t1", "old news");
        store.addNote("t2", "new news");
        // Read back after both inserts. The assertions below expect index 0 to be the newest note,
        // "t2", shown in the first row.
        List<Note> notes = store.getNotes();
        Activity a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // Lets work posted to the main looper within 50 ms run, so the adapter is filled and the
        // rows are laid out before they are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = a.findViewById(R.id.notifications_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
        assertEquals("new news", ((TextView) list.getChildAt(0).findViewById(R.id.txtBody)).getText().toString());
        // The row's date text is the newest note's relative time with its digits passed through
        // toArabicDigits, computed here from the same timestamp.
        assertEquals(AppUtils.toArabicDigits(AppUtils.timeAgo(notes.get(0).getTime())),
                ((TextView) list.getChildAt(0).findViewById(R.id.txtData)).getText().toString());
        // Opening the list stores the newest note's time under "last_message" as a decimal string,
        // and findLastReadIndex below reads it back.
        assertEquals(String.valueOf(notes.get(0).getTime()), Preferences.getString(app, "last_message"));

        // The main screen's badge counts the notes newer than the last one read.
        store.addNote("t3", "newest");
        // A one-element array lets the lambda write the value it is called back with.
        int[] unread = {-1};
        AppUtils.findLastReadIndex(a, i -> unread[0] = i);
        // "t3" was added after the screen stored t2's time, so one note is newer than the last
        // read one and the callback gets 1.
        assertEquals(1, unread[0]);
    }

    @Test
    public void timeAgoNamesTheTwoLargestUnits() {
        long now = System.currentTimeMillis();
        // A time of 0 gives an empty string rather than a relative time.
        assertEquals("", AppUtils.timeAgo(0));
        assertEquals(" لحظاتی  پیش ", AppUtils.timeAgo(now));
        // 90500 ms is 90.5 s, that is one minute and 30 seconds, and the half second is dropped.
        assertEquals(" یک دقیقه و 30 ثانیه  پیش ", AppUtils.timeAgo(now - 90500));
        // (51 × 3600 + 30) s is 51 h 30 s, which is 2 days and 3 hours; the 30 leftover seconds
        // are not named because only the two largest units appear.
        assertEquals("2 روز  و 3 ساعت  پیش ", AppUtils.timeAgo(now - (51 * 3600 + 30) * 1000L));
        // From four days on, hours are left out.
        assertEquals("5 روز  پیش ", AppUtils.timeAgo(now - (123 * 3600 + 30) * 1000L));
    }

    @Test
    public void settingsStayChangedAndChatStateReachesServer() {
        // The Store.Player whose chatOff flag the test later waits on.
        Store.Player me = FriendsListTest.player("set", true);

        Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat sound = a.findViewById(R.id.sound_switch);
        SwitchCompat chat = a.findViewById(R.id.chatstate_switch);
        // With fresh preferences, both switches start checked.
        assertTrue(sound.isChecked());
        assertTrue(chat.isChecked());
        sound.performClick();
        chat.performClick();
        assertFalse(Preferences.getBoolean(app, "sound"));
        // "chatstate" still reads true right after its click. The reopened screen below shows it
        // unchecked, so it is written later, by the time the screen is left.
        assertTrue(Preferences.getBoolean(app, "chatstate"));
        a.findViewById(R.id.back_button).performClick();
        assertTrue(a.isFinishing());
        // Idles until the server's player record has chatOff set, because the chat state reaches
        // it asynchronously.
        Host.idleUntil(() -> me.chatOff);

        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.sound_switch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.chatstate_switch)).isChecked());
        // The notification switch was never touched, so it still reads checked.
        assertTrue(((SwitchCompat) again.findViewById(R.id.notification_switch)).isChecked());
    }
}
