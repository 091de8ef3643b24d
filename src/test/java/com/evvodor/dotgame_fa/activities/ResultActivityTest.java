/*
 * Opens ResultActivity the way a finished online game does. result builds a GameEndResponse with
 * scores for the saved user "ann" and the opponent "bob". AppUtils.openResultScreen then starts
 * the screen from a blank host activity, and the test builds the screen from that intent. The
 * tests check the win or loss text, the opponent's name and score, the dialog or toast shown when
 * one side left, and what the rematch button starts.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.Score;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.response.GameEndResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.utils.AppUtils;
import session.UserSession;
import testutil.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result screen after an online game, as AppUtils.openResultScreen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
        User user = new User();
        user.setUsername("ann");
        // Saving "ann" as the user makes the "bob" entry the opponent, as the other_name checks
        // below show.
        UserSession.saveUser(context, user);
    }

    private ResultActivity result(int mine, int theirs, String forceUser, boolean withUser) {
        Map<String, Score> scores = new HashMap<>();
        for (String name : new String[]{"ann", "bob"}) {
            Score score = new Score();
            // Display names are upper-cased, so the name field ("BOB") can be told apart from the
            // map key ("bob") that the rematch intent carries.
            score.setName(name.toUpperCase());
            score.setScore(name.equals("ann") ? mine : theirs);
            scores.put(name, score);
        }
        GameEndResponse end = new GameEndResponse();
        end.setScores(scores);
        end.setForceUser(forceUser);
        end.setForceClose(2);
        // A plain Activity plays the game screen; only the intent it is asked to start is used.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.openResultScreen(game, end, withUser);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /**
     * Searches the whole window's view tree for any view whose text equals the given string
     * resource.
     */
    private static boolean shows(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void playerWhoLeftSeesTriesLeftOnTheLossScreenAndRematchChallengesTheOpponent() {
        ResultActivity activity = result(3, 9, "ann", true);
        // "ann" is the one who left and withUser is true, so a dialog appears; its countleft text
        // reads "3".
        Dialog trial = ShadowDialog.getLatestDialog();
        assertEquals("3", ((TextView) trial.findViewById(R.id.countleft)).getText().toString());
        // The dialog is closed first, so the screen behind it can be checked.
        trial.findViewById(R.id.ok).performClick();
        // A score of 3 against 9 shows the lost text.
        assertTrue(shows(activity, R.string.result_lost));
        assertEquals("BOB", ((TextView) activity.findViewById(R.id.other_name)).getText().toString());
        assertEquals("9", ((TextView) activity.findViewById(R.id.other_score)).getText().toString());

        activity.findViewById(R.id.re_match_btn).performClick();
        Intent rematch = shadowOf(activity).getNextStartedActivity();
        assertEquals(FatherGameActivity.class.getName(), rematch.getComponent().getClassName());
        // The rematch intent names the opponent by map key, "bob", not by display name.
        assertEquals("bob", rematch.getStringExtra("user"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opponentWhoLeftGivesAToastAndATieShowsTheWonScreen() {
        // A score of 5 against 5 with "bob" as the one who left: the tie shows the won screen.
        ResultActivity activity = result(5, 5, "bob", false);
        assertEquals(context.getString(R.string.otherUserForceLeave), ShadowToast.getTextOfLatestToast());
        // With withUser false and the opponent as the leaver, only the toast appears and no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shows(activity, R.string.result_won));
        activity.findViewById(R.id.re_match_btn).performClick();
        // The rematch intent's "type" extra is 1 here; getIntExtra would give the default 0 if the
        // extra were absent.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
    }
}
