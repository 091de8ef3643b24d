/*
 * Runs a local dots game between the logged-in user and a robot on a CanvasView. currentRoundId
 * records whose turn it is, either the shared robotRoundId or the user's name. After every move
 * onMove keeps or switches it, updates the turn indicator and tells the canvas which side plays
 * next, posting robot turns after a delay. Each move's canvas state then goes to the
 * FatherGameActivity score display and to the end check, which adds the result to the local robot
 * statistics and opens the result screen.
 */
package app.game;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import session.UserSession;
import app.utils.AppUtils;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.FatherGameActivity;
import com.evvodor.dotgame_fa.common.controls.CanvasView;
import com.evvodor.dotgame_fa.common.data.Score;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.response.GameEndResponse;

import java.util.HashMap;
import java.util.Map;

public class GameFragment2 extends Fragment implements CanvasView.MoveListener {

    /**
     * Logged-in user, or null without a session; onMove's user branches and checkGameEnd
     * dereference it.
     */
    private User currentUser;
    private CanvasView gameCanvas;
    private ProgressBar loadingBar;
    /**
     * Whose turn it is: the robotRoundId instance itself or the user's name.
     */
    private String currentRoundId;
    private TextView turnText;
    private View turnIndicator;
    private FrameLayout gameLayout;
    private boolean gameFinished = false;
    /**
     * Round id handed to the canvas for the robot's turns and stored in currentRoundId while the
     * robot plays.
     */
    public static String robotRoundId = "roboot";
    protected boolean roundWaiting = false;

    public GameFragment2() {


    }

    /**
     * Always shows the indicator; when logged in it picks the your-turn style if currentRoundId
     * equals the user's name and the opponent style otherwise. Without a session the style and
     * text are left as they were.
     */
    private void updateTurnIndicator() {

        turnIndicator.setVisibility(View.VISIBLE);

        if (UserSession.isLoggedIn(getActivity())) {
            User user = UserSession.getUser(getContext());
            if (user != null && user.getUsername().equals(currentRoundId)) {
                turnIndicator.setBackgroundResource(R.drawable.your_turn_shape);
                turnText.setText(getString(R.string.your_turn));

            } else {
                turnIndicator.setBackgroundResource(R.drawable.opponent_turn_shape);
                turnText.setText(getString(R.string.opponents_turn));

            }
        }

    }


    /**
     * Adds the result to the local statistics first, then builds a GameEndResponse with two scores
     * keyed "robot" and the user's name, opens the result screen and finishes the activity; a 20
     * to 15 final state maps the user to 20 and the robot to 15.
     */
    private void checkGameEnd(CanvasView.Score2 state) {

        // the game is over once the canvas counter reaches 35
        if (state.total == 35) {

            saveRoundScores(state);


            GameEndResponse gameEndResponse = new GameEndResponse();
            Score score = new Score();
            score.setScore(state.mine);
            score.setName(getString(R.string.you));
            Score adversaryScore = new Score();
            adversaryScore.setName(getString(R.string.robot));
            adversaryScore.setScore(state.theirs);
            Map<String, Score> scores = new HashMap<>();
            scores.put("robot", adversaryScore);
            scores.put(currentUser.getUsername(), score);
            gameEndResponse.setScores(scores);
            AppUtils.openResultScreen(getActivity(), gameEndResponse, false);
            getActivity().finish();
        }
    }

    public static GameFragment2 newInstance() {
        Bundle args = new Bundle();
        GameFragment2 fragment = new GameFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the four counters from the "scROBI" preferences (0 when absent), adds one win or one
     * loss and both scores, then commits. Stored 2 wins, 1 loss, 40 and 30 points plus an 18 to 17
     * game give 3 wins, 1 loss, 58 and 47. ScoreboardFragment.showLocalRecords reads the same
     * keys.
     */
    private void saveRoundScores(CanvasView.Score2 state) {

        SharedPreferences prefs = getActivity().getSharedPreferences("scROBI", android.content.Context.MODE_PRIVATE);
        int localWin = prefs.getInt("RWin", 0);
        int localLost = prefs.getInt("RLOST", 0);
        int localYou = prefs.getInt("RSCOREYOU", 0);
        int localRobot = prefs.getInt("RSCOREROBOT", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Only a strictly higher user score counts as a win, so a tie is recorded as a loss.
        if (state.mine > state.theirs) {
            localWin += 1;
        } else
            localLost += 1;
        localYou += state.mine;
        localRobot += state.theirs;

        editor.putInt("RWin", localWin);
        editor.putInt("RLOST", localLost);
        editor.putInt("RSCOREYOU", localYou);
        editor.putInt("RSCOREROBOT", localRobot);
        editor.commit();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingBar = view.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.GONE);
        turnIndicator = view.findViewById(R.id.turn_indicator);
        turnText = view.findViewById(R.id.turn_text);

        gameLayout = view.findViewById(R.id.game_layout);

        // The canvas is built in code and reports each move back through onMove.
        gameCanvas = new CanvasView(getContext());

        gameCanvas.setEvnets(this);

        gameCanvas.setVisibility(View.VISIBLE);

        // Added at child index 0, so views declared in the FrameLayout draw above the canvas.
        gameLayout.addView(gameCanvas, 0);

        gameCanvas.setMode(1);

        if (UserSession.isLoggedIn(getContext())) {
            currentUser = UserSession.getUser(getContext());
        }

        // The robot takes the first turn; the canvas is told so only after the activity's scores
        // are reset.
        currentRoundId = robotRoundId;
        ((FatherGameActivity) getActivity()).resetScores();
        gameCanvas.setRound(currentRoundId);

        ((FatherGameActivity) getActivity()).lockDrawer();


    }


    /**
     * When won is true, the side that just moved plays again. Otherwise the turn passes to the
     * other side. The user's branches need currentUser to be non-null.
     */
    @Override
    public void onMove(int border, boolean won) {

        // round ids are compared by identity against the shared robot id
        if (won) {

            if (currentRoundId == robotRoundId) {

                // The robot scored, so it moves again; the canvas starts its next turn after 300
                // ms.
                currentRoundId = robotRoundId;
                updateTurnIndicator();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameCanvas.setRound(robotRoundId);

                    }
                }, 300);

            } else {

                // The user scored and keeps the turn at once, with no delay.
                currentRoundId = currentUser.getUsername();
                updateTurnIndicator();
                gameCanvas.setRound(currentUser.getUsername());
            }


        } else {
            if (currentRoundId == robotRoundId) {
                currentRoundId = currentUser.getUsername();
                updateTurnIndicator();
                gameCanvas.setRound(currentUser.getUsername());
            } else {

                // The user's turn ends; the indicator switches now but the canvas starts the
                // robot's turn only after 1500 ms.
                currentRoundId = robotRoundId;

                updateTurnIndicator();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameCanvas.setRound(robotRoundId);
                    }
                }, 1500);
            }
        }
        // The state is read synchronously, before any delayed robot turn runs, so the score
        // display and end check see this move.
        CanvasView.Score2 state = gameCanvas.getState();
        ((FatherGameActivity) getActivity()).updateScoreFromCanvas(state);
        checkGameEnd(state);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
