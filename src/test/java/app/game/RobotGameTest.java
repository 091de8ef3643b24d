/*
 * Plays one complete robot game by driving FatherGameActivity with type 2 on a fixed screen size.
 * setUp saves a user to UserSession before any activity is built. The test drags lines on the
 * CanvasView through Board, letting the main looper run the robot's replies, until the activity
 * finishes. It then checks the board totals, the robot totals written to the scROBI preferences,
 * and the ResultActivity started with the game's intent, including its rematch button.
 */
package app.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.FatherGameActivity;
import com.evvodor.dotgame_fa.activities.ResultActivity;
import com.evvodor.dotgame_fa.common.controls.CanvasView;
import com.evvodor.dotgame_fa.common.data.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import session.UserSession;
import testutil.Board;
import testutil.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A player plays the robot to the end, then the result screen's rematch opens a new robot game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RobotGameTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
        User user = new User();
        user.setUsername("robotplayer");
        // Saves a session user before the game activity is built, since the game runs under this
        // user.
        UserSession.saveUser(context, user);
    }

    @Test
    public void playerPlaysTheRobotToTheResultScreen() {
        FatherGameActivity activity = Robolectric.buildActivity(FatherGameActivity.class,
                new Intent(context, FatherGameActivity.class).putExtra("type", 2)).setup().get();
        // Run pending main-looper work so the robot's opening line and the layout are done before
        // the board is read.
        shadowOf(getMainLooper()).idle();
        CanvasView board = (CanvasView) ((FrameLayout) activity.findViewById(R.id.game_layout)).getChildAt(0);
        TextView turn = activity.findViewById(R.id.turn_text);
        TextView mine = activity.findViewById(R.id.txt_user_score);
        TextView theirs = activity.findViewById(R.id.txt_opponent_score);
        Board.draw(board);
        // The robot opened with one line; now it is the player's turn.
        assertEquals(1, board.getBorderSize());
        assertEquals(context.getString(R.string.your_turn), turn.getText().toString());

        // Each pass makes one player move and then waits for the robot; the loop ends when the
        // game finishes the activity.
        while (!activity.isFinishing()) {
            // total stays under 35 while play goes on; it reaches 35 only at the end, as asserted
            // after the loop.
            assertTrue(board.getState().total < 35);
            int before = board.getBorderSize();
            // Try the lines in Board's order until one adds a border; a drag on a line already
            // drawn leaves the count unchanged.
            for (int line : Board.lines()) {
                Board.drag(board, line);
                if (board.getBorderSize() > before) break;
            }
            // Each player move adds exactly one border, even one that closes a box.
            assertEquals(before + 1, board.getBorderSize());
            // Idle the looper in 300 ms steps until it is the player's turn again or the game has
            // ended, so delayed robot moves get to run.
            while (!activity.isFinishing() && !turn.getText().toString().equals(context.getString(R.string.your_turn))) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            }
            CanvasView.Score2 score = board.getState();
            // The score texts must match the board state after every exchange.
            assertEquals(score.mine + "", mine.getText().toString());
            assertEquals(score.theirs + "", theirs.getText().toString());
        }
        CanvasView.Score2 score = board.getState();
        assertEquals(35, score.total);
        assertEquals(82, board.getBorderSize());

        SharedPreferences totals = context.getSharedPreferences("scROBI", Context.MODE_PRIVATE);
        // This single game raises exactly one of RWin and RLOST; the score keys default to -1, so
        // a missing key fails the equality.
        assertEquals(1, totals.getInt("RWin", 0) + totals.getInt("RLOST", 0));
        assertEquals(score.mine, totals.getInt("RSCOREYOU", -1));
        assertEquals(score.theirs, totals.getInt("RSCOREROBOT", -1));

        // The finished game starts ResultActivity; build it from that exact intent so it gets the
        // game's extras.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        ResultActivity resultActivity = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals(context.getString(R.string.robot), ((TextView) resultActivity.findViewById(R.id.other_name)).getText().toString());
        assertEquals(score.mine + "", ((TextView) resultActivity.findViewById(R.id.me_score)).getText().toString());
        resultActivity.findViewById(R.id.re_match_btn).performClick();
        Intent again = shadowOf(resultActivity).getNextStartedActivity();
        assertEquals(FatherGameActivity.class.getName(), again.getComponent().getClassName());
        // The rematch keeps type 2; the default of 1 makes a missing extra fail. It also finishes
        // the result screen.
        assertEquals(2, again.getIntExtra("type", 1));
        assertTrue(resultActivity.isFinishing());
    }
}
