/*
 * Checks DotGameActivity's score tab against games recorded in Store and robot totals written
 * directly to the scROBI preferences. openScores clicks the score tab and waits until the
 * total-score text shows the expected value. percent reads a CircleProgressView's private value
 * field by reflection. grade scans the league list rows for a username. One test covers records,
 * percentages, robot totals and the three league views; the other covers a player with no games.
 */
package app.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.DotGameActivity;
import com.evvodor.dotgame_fa.common.data.User;
import com.github.teldevio.circleprogress.CircleProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.Store;
import testutil.Host;

import static app.game.ProfileFragmentTest.text;
import static com.evvodor.dotgame_fa.activities.DotGameActivityTest.signUp;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScoreboardFragmentTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * Waiting on the scoredot text and not only on the view ends the wait only once loaded values
     * are shown; callers pass the expected total in Arabic-Indic digits.
     */
    static DotGameActivity openScores(String scoredot) {
        DotGameActivity activity = Robolectric.buildActivity(DotGameActivity.class).setup().get();
        activity.findViewById(R.id.tab_score).performClick();
        Host.idleUntil(() -> activity.findViewById(R.id.scoredot) != null && text(activity, R.id.scoredot).equals(scoredot));
        return activity;
    }

    static int percent(DotGameActivity activity, int id) throws Exception {
        // Reads the private int field value by reflection; if the library renames or retypes that
        // field, getDeclaredField or getInt throws.
        Field value = CircleProgressView.class.getDeclaredField("value");
        value.setAccessible(true);
        return value.getInt(activity.findViewById(id));
    }

    /** The grade the league list shows for username; null when not listed. */
    static String grade(DotGameActivity activity, String username) {
        ViewGroup list = activity.findViewById(R.id.best48_list);
        // Scans every row and returns the grade of the first one whose username text matches
        // exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (username.equals(((TextView) row.findViewById(R.id.txtUsername)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.txtGrade)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void recordsPercentagesRobotTotalsAndLeagues() throws Exception {
        User rival = signUp("Rival");
        User me = signUp("Lale");
        // The player scores 20+10+18+5 = 53, the canceled last game included, and the rival
        // 15+25+17+3 = 60. The results are two wins, one loss, and one game canceled because the
        // fifth argument names this player.
        Store.get().finishGame(me.getUsername(), 20, rival.getUsername(), 15, null);
        Store.get().finishGame(me.getUsername(), 10, rival.getUsername(), 25, null);
        Store.get().finishGame(me.getUsername(), 18, rival.getUsername(), 17, null);
        Store.get().finishGame(me.getUsername(), 5, rival.getUsername(), 3, me.getUsername());
        // The robot-game totals GameFragment2 keeps.
        RuntimeEnvironment.getApplication().getSharedPreferences("scROBI", Context.MODE_PRIVATE).edit()
                .putInt("RWin", 3).putInt("RLOST", 4).putInt("RSCOREYOU", 50).putInt("RSCOREROBOT", 61).commit();

        DotGameActivity activity = openScores("٥٣");
        assertEquals("٦٠", text(activity, R.id.scoredotopt));
        assertEquals("٢", text(activity, R.id.windot));
        assertEquals("١", text(activity, R.id.lostdot));
        assertEquals("١", text(activity, R.id.canceldot));
        // 2 of 3 games won or lost: 66 %; 53 of 113 squares: 46 %.
        assertEquals(66, percent(activity, R.id.win_percent_view));
        // 53 × 100 / 113 = 46.9 shows as 46, and 2 of 3 as 66, so both percentages are truncated,
        // not rounded.
        assertEquals(46, percent(activity, R.id.score_percent_view));
        // The robot totals come straight from the preferences written above and are shown in
        // Arabic-Indic digits.
        assertEquals("٣", text(activity, R.id.you_win));
        assertEquals("٤", text(activity, R.id.robot_win));
        assertEquals("٥٠", text(activity, R.id.you_score));
        assertEquals("٦١", text(activity, R.id.robot_score));

        activity.findViewById(R.id.current_lig).performClick();
        // The league list fills after a load; once the rival's row exists, both players are listed
        // with their total score as their grade.
        Host.idleUntil(() -> grade(activity, rival.getUsername()) != null);
        assertEquals("٥٣", grade(activity, me.getUsername()));
        assertEquals("٦٠", grade(activity, rival.getUsername()));
        assertEquals(activity.getString(R.string.current_lig), text(activity, R.id.ranking_status));

        // No games last week.
        activity.findViewById(R.id.old_lig).performClick();
        Host.idleUntil(() -> activity.findViewById(R.id.empty_rank_text).getVisibility() == View.VISIBLE);
        // With no games last week, the empty text is shown and the list has no rows.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.best48_list)).getChildCount());

        activity.findViewById(R.id.best48).performClick();
        Host.idleUntil(() -> grade(activity, me.getUsername()) != null);
        assertEquals("٥٣", grade(activity, me.getUsername()));
        // The best48 button lists the player with the same grade under the best24 heading.
        assertEquals(activity.getString(R.string.best24), text(activity, R.id.ranking_status));
    }

    @Test
    public void noGamesGiveZeroPercentages() throws Exception {
        signUp("Newcomer");
        // A new player's total is 0; with zero games the records card is still shown and both
        // progress views hold 0.
        DotGameActivity activity = openScores("٠");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.records_card).getVisibility());
        assertEquals(0, percent(activity, R.id.win_percent_view));
        assertEquals(0, percent(activity, R.id.score_percent_view));
    }
}
