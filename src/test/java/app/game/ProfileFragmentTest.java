/*
 * Drives DotGameActivity's profile tab under Robolectric, with Host.setUp run before each test.
 * Each test creates players with signUp and records games in Store with finishGame. It then builds
 * the activity, waits for the profile to load, clicks views and reads the intents they start
 * through next. The tests cover editing the name and avatar and reloading them, the game, friends,
 * share and store buttons, logout, an edit whose reply arrives after the activity is destroyed,
 * and when the rating prompt appears.
 */
package app.game;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.DotGameActivity;
import com.evvodor.dotgame_fa.activities.FatherGameActivity;
import com.evvodor.dotgame_fa.activities.FriendsListActivity;
import com.evvodor.dotgame_fa.activities.LoginActivity;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.DotProfileResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import session.UserSession;
import stubs.Store;
import testutil.Host;

import static com.evvodor.dotgame_fa.activities.DotGameActivityTest.next;
import static com.evvodor.dotgame_fa.activities.DotGameActivityTest.signUp;
import static com.evvodor.dotgame_fa.activities.FriendsListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * Builds and sets up DotGameActivity, then idles until the player_name view exists and
     * getProfile returns a loaded response, so callers can read profile views at once;
     * FriendsListTest also calls it so the last-played players get stored.
     */
    public static DotGameActivity openProfile() {
        DotGameActivity activity = Robolectric.buildActivity(DotGameActivity.class).setup().get();
        Host.idleUntil(() -> activity.findViewById(R.id.player_name) != null && activity.getProfile() != null);
        return activity;
    }

    /**
     * Reads a TextView's text by id; it throws ClassCastException if the view is not a TextView
     * and NullPointerException if the id is not in the current layout.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEditsPlaysSharesAndLogsOut() {
        User rival = signUp("Omid");
        User me = signUp("Sara");
        // One game won 20 to 15 gives the rating 20 shown in the name text and exactly one
        // last-played row below.
        Store.get().finishGame(me.getUsername(), 20, rival.getUsername(), 15, null);
        DotGameActivity activity = openProfile();
        assertEquals("Sara-Rate:20", text(activity, R.id.player_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_played_section).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_last_player)).getAdapter().getItemCount());
        // The rival's state view starts hidden; after the rival's state is set to 1 further down,
        // the reloaded row shows it again.
        assertEquals(View.GONE, row(activity, R.id.recycler_last_player, R.id.user_state).getVisibility());

        // Edit: new name and the fifth avatar.
        activity.findViewById(R.id.profile_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("Sara Nik");
        RecyclerView avatars = dialog.findViewById(R.id.imagesContainer);
        // Dialog rows are laid out asynchronously, so wait until position 4, the fifth avatar, has
        // a view holder before clicking it.
        Host.idleUntil(() -> avatars.findViewHolderForAdapterPosition(4) != null);
        avatars.findViewHolderForAdapterPosition(4).itemView.performClick();
        dialog.findViewById(R.id.confirm).performClick();
        String saved = activity.getString(R.string.yourprofilehasbeencomplete);
        // The toast marks the handled save reply; waiting for it ensures the name text is checked
        // only after the update.
        Host.idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sara Nik-Rate:20", text(activity, R.id.player_name));
        // The rival is online now: the reused row shows the state again.
        Store.get().player(rival.getUsername()).state = 1;
        // The server keeps them: a reload shows the same.
        DotProfileResponse before = activity.getProfile();
        activity.findViewById(R.id.tab_profile).performClick();
        Host.idleUntil(() -> activity.getProfile() != before);
        // Position 4 was picked and the saved avatar is "5", so avatar values are one above the
        // adapter position.
        assertEquals("5", activity.getProfile().getInfo().getAvatar());
        assertEquals("Sara Nik-Rate:20", text(activity, R.id.player_name));
        assertEquals(View.VISIBLE, row(activity, R.id.recycler_last_player, R.id.user_state).getVisibility());

        activity.findViewById(R.id.first_player_game).performClick();
        Intent online = next(activity);
        assertEquals(FatherGameActivity.class.getName(), online.getComponent().getClassName());
        // The first game button sends type 1 and the second sends type 2, the type RobotGameTest
        // uses for the robot game.
        assertEquals(1, online.getIntExtra("type", 0));
        activity.findViewById(R.id.second_player_game).performClick();
        assertEquals(2, next(activity).getIntExtra("type", 0));
        activity.findViewById(R.id.friend_list).performClick();
        Intent friends = next(activity);
        assertEquals(FriendsListActivity.class.getName(), friends.getComponent().getClassName());
        // The friends screen is started with FLAG_ACTIVITY_CLEAR_TOP, checked by masking the flag
        // bits.
        assertTrue((friends.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        activity.findViewById(R.id.share_app).performClick();
        Intent share = next(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));
        activity.findViewById(R.id.try_new_challenge).performClick();
        // The challenge button targets the store app's package.
        assertEquals("com.farsitel.bazaar", next(activity).getPackage());

        activity.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation; the session is cleared, LoginActivity started and this
        // activity finished only after confirm_button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertNull(UserSession.getUser(activity));
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A name change answered after the main screen is gone touches none of it. */
    @Test
    public void editAnsweredAfterLeaving() {
        User me = signUp("Dara");
        ActivityController<DotGameActivity> controller = Robolectric.buildActivity(DotGameActivity.class).setup();
        Host.idleUntil(() -> controller.get().getProfile() != null);
        ((ProfileFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.tab_holder)).onSubmit("Dara Roz", 2);
        // onSubmit shows a loading dialog; keep it so the test can wait for the reply to close it
        // after the activity is gone.
        Dialog loading = ShadowDialog.getLatestDialog();
        // The activity is destroyed while the request is pending, so the reply arrives with no
        // live screen; the test expects no exception and the new name saved in Store.
        controller.pause().stop().destroy();
        Host.idleUntil(() -> !loading.isShowing());
        assertEquals("Dara Roz", Store.get().player(me.getUsername()).name);
    }

    /** The prompt shows for over 20 wins that are over 60 % of the games won or lost. */
    @Test
    public void ratingPromptAfterTheTwentyFirstWin() {
        User rival = signUp("Kian");
        User me = signUp("Nava");
        // Twenty wins of 3 to 1 and no losses: 100 % won, but 20 is not over 20, so the prompt
        // first appears after the twenty-first win.
        for (int i = 0; i < 20; i++) {
            Store.get().finishGame(me.getUsername(), 3, rival.getUsername(), 1, null);
        }
        DotGameActivity activity = openProfile();
        // The win counts 20 and 21 in Arabic-Indic digits, as the scoreboard shows them; each pass
        // checks the prompt and then records one more win for the next pass.
        for (String wins : new String[]{"٢٠", "٢١"}) {
            // The scoreboard caches the records the prompt reads.
            activity.findViewById(R.id.tab_score).performClick();
            // Opening the score tab refreshes the cached records; wait until its win count shows
            // this pass's value before returning to the profile.
            Host.idleUntil(() -> activity.findViewById(R.id.windot) != null && text(activity, R.id.windot).equals(wins));
            activity.findViewById(R.id.tab_profile).performClick();
            Host.idleUntil(() -> activity.findViewById(R.id.player_name) != null);
            // 20 wins fails the over-20 rule, so the prompt is hidden; 21 wins at 100 % meets both
            // rules, so it is visible.
            assertEquals(wins.equals("٢٠") ? View.GONE : View.VISIBLE, activity.findViewById(R.id.ask_for_score_container).getVisibility());
            Store.get().finishGame(me.getUsername(), 3, rival.getUsername(), 1, null);
        }
        activity.findViewById(R.id.ask_for_score).performClick();
        Intent rate = next(activity);
        // The rating button opens ACTION_EDIT on the store's details URI for this app's package.
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=" + activity.getPackageName(), rate.getDataString());
    }
}
