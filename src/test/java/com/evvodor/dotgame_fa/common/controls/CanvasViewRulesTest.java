/*
 * Tests CanvasView's game rules on a mode 1 board. board lays the view out at 700 by 900 px, draws
 * it with Board, and applies a state with the given borders and round. Each move the view reports
 * is recorded as its line number, with "+" added when the move won squares. One test closes two
 * squares with a single line and checks that the turn is kept and then passed. The other hands the
 * turn to the robot and checks which lines it picks.
 */
package com.evvodor.dotgame_fa.common.controls;

import android.content.Context;

import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.response.DotResultMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.game.GameFragment2;
import session.UserSession;
import testutil.Board;
import testutil.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The rules the online and robot games rest on: square claiming, turn passing and the computer's
 * move choice.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasViewRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty list.
     */
    private final List<String> moves = new ArrayList<>();

    @Before
    public void setUp() {
        Host.setUp();
        User user = new User();
        user.setUsername("ruler");
        // "ruler" is the saved user, so a round of "ruler" makes the turn this player's.
        UserSession.saveUser(context, user);
    }

    /** A mode 1 board of 700 by 900 px holding the given lines, with the turn at round. */
    private CanvasView board(String round, Integer... lines) {
        CanvasView view = new CanvasView(context);
        view.setMode(1);
        view.setEvnets((move, won) -> moves.add(move + (won ? "+" : "")));
        view.layout(0, 0, 700, 900);
        Board.draw(view);
        DotResultMessage state = new DotResultMessage();
        state.setBorders(Arrays.asList(lines));
        state.setFills(new HashMap<>());
        state.setRound(round);
        // Fills start empty, so no square is claimed before the test's own moves.
        view.applyResult(state);
        return view;
    }

    @Test
    public void closingLineClaimsBothSquaresAndKeepsTheTurnThenAPlainLinePassesIt() {
        // Squares 0 and 1 each lack only their shared side 101.
        CanvasView view = board("ruler", 100, 200, 206, 102, 201, 207);
        // 101 completes both squares, so mine becomes 2 and the player keeps the turn.
        Board.drag(view, 101);
        assertEquals(2, view.getState().mine);
        Board.drag(view, 103);
        Board.drag(view, 104);
        // 103 is recorded without "+" because it closes nothing and passes the turn, so the drag
        // of 104 is not accepted.
        assertEquals(Arrays.asList("101+", "103"), moves);
        // The 6 starting lines plus 101 and 103 make 8; 104 was not added.
        assertEquals(8, view.getBorderSize());
    }

    @Test
    public void computerTakesAThirdSideSquareAndOtherwiseGivesNoThirdSide() {
        CanvasView view = board("ruler", 100, 200, 206);
        // Square 0 already holds 100, 200 and 206, so on its turn the computer plays 101 and
        // claims the square.
        view.setRound(GameFragment2.robotRoundId);
        assertEquals("101+", moves.get(0));
        assertEquals(1, view.getState().theirs);
        assertEquals(0, view.getState().mine);

        // Square 0 has two sides: its other two (101, 206) would hand over a square.
        for (int i = 0; i < 20; i++) {
            moves.clear();
            board("ruler", 100, 200).setRound(GameFragment2.robotRoundId);
            // Exactly one move is recorded, because a move that gains no square passes the turn
            // back.
            assertEquals(1, moves.size());
            assertFalse(moves.get(0), moves.get(0).equals("101") || moves.get(0).equals("206"));
        }
    }
}
