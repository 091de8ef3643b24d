/*
 * Records screen with three parts: the user's server-side dot records with win and score
 * percentages, local statistics against the robot, and a ranking list chosen by three toggles. On
 * creation it shows the local counters and the last records cached as JSON in the "scoredot"
 * preferences, then, when logged in, fetches fresh records. The toggles behave like a radio group:
 * a click on an unselected toggle loads its list, and a reply is shown only while its toggle is
 * still checked. Each request opens the loading dialog, which replies and onDestroyView close.
 */
package app.game;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.RankingAdapter;
import network.ApiClient;
import app.server.ServerConfig;
import session.UserSession;
import app.utils.AppUtils;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.github.teldevio.circleprogress.CircleProgressView;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.DotsRecords;
import com.evvodor.dotgame_fa.common.model.RecordRequest;

import java.util.List;

public class ScoreboardFragment extends Fragment implements ApiClient.ResponseCallback, View.OnClickListener {


    private TextView lostDotText, winDotText, scoreDotText, scoreDotOptText, cancelDotText,
            statusText, noRecordsText;


    private CircleProgressView winPercentView, scorePercentView;
    private CardView recordsCard;
    private View best24Container;
    private RecyclerView best24Recycler;
    private TextView emptyText;

    private ToggleButton currentLigToggle, oldLigToggle, best24Toggle;

    /**
     * Adapter for the ranking grid; cleared before each list request and filled only by
     * showBest24List.
     */
    private RankingAdapter recordsAdapter;
    /**
     * Refers to the dialog from the most recent showLoadingDialog call.
     */
    private Dialog loadingDialog;
    private TextView robotScoreText, youWinText, robotWinText, youScoreText;
    private NestedScrollView scrollView;


    public ScoreboardFragment() {

    }

    /**
     * Fills the five record labels, computes two percentages and shows the card; when the reply
     * has no records part the card is hidden instead. Counts that fail to parse are treated as 0.
     * If the best-24 toggle is checked, the best24 list from the same reply is shown as well.
     */
    private void showRecords(DotsRecords dotsRecords) {
        if (dotsRecords.getRecords() != null) {
            scoreDotText.setText(AppUtils.toArabicDigits(String.valueOf(dotsRecords.getRecords().getScoredot())));
            scoreDotOptText.setText(AppUtils.toArabicDigits(String.valueOf(dotsRecords.getRecords().getScoredotopt())));
            lostDotText.setText(AppUtils.toArabicDigits(String.valueOf(dotsRecords.getRecords().getLostdot())));
            winDotText.setText(AppUtils.toArabicDigits(String.valueOf(dotsRecords.getRecords().getWindot())));
            cancelDotText.setText(AppUtils.toArabicDigits(String.valueOf(dotsRecords.getRecords().getCancledot())));
            int totalWL = 0;
            int wins = 0;
            int losts = 0;
            try {
                losts = Integer.valueOf(dotsRecords.getRecords().getLostdot());
            } catch (NumberFormatException e) {
                e.getStackTrace();
            }

            try {
                wins = Integer.valueOf(dotsRecords.getRecords().getWindot());
            } catch (NumberFormatException e) {
                e.getStackTrace();
            }
            // Win percentage uses integer division: 7 wins and 3 losses give 700 / 10 = 70, 2 wins
            // and 1 loss give 66; a zero total shows 0 instead of dividing by zero.
            totalWL = losts + wins;
            if (totalWL > 0) {
                int percentage = (wins * 100) / totalWL;
                winPercentView.setValue(percentage);
            } else {
                winPercentView.setValue(0);
            }


            int totalScore = 0;
            int scores = 0;
            int scorePercentage = 0;
            int scoreOpt = 0;

            try {
                scoreOpt = Integer.valueOf(dotsRecords.getRecords().getScoredotopt());
            } catch (NumberFormatException e) {
                e.getStackTrace();
            }


            try {
                scores = Integer.valueOf(dotsRecords.getRecords().getScoredot());
            } catch (NumberFormatException e) {
                e.getStackTrace();
            }
            // Score percentage is scoredot over scoredot plus scoredotopt: 45 and 30 give 4500 /
            // 75 = 60; a zero total shows 0.
            totalScore = scoreOpt + scores;

            if (totalScore > 0) {
                scorePercentage = (scores * 100) / totalScore;
                scorePercentView.setValue(scorePercentage);
            } else {
                scorePercentView.setValue(0);

            }

            recordsCard.setVisibility(View.VISIBLE);
            if (best24Toggle.isChecked()) {
                showBest24List(dotsRecords.getBest24());
            }

        } else {
            recordsCard.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the grid and hands the list to the adapter only when it is non-null and non-empty;
     * otherwise the container and adapter are left as they were.
     */
    private void showBest24List(List playerRecords) {
        if (playerRecords != null && playerRecords.size() > 0) {
            best24Container.setVisibility(View.VISIBLE);
            recordsAdapter.setItems(playerRecords);
        }
    }

    /**
     * Shows the empty message for an empty list, then delegates; getBest24 must be non-null here.
     */
    private void showBest24OrEmpty(DotsRecords dotsRecords) {
        if (dotsRecords.getBest24().size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
        showBest24List(dotsRecords.getBest24());
    }


    public static ScoreboardFragment newInstance() {
        Bundle args = new Bundle();

        ScoreboardFragment fragment = new ScoreboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets the list area (empty text hidden, no-records text gone, adapter cleared), opens the
     * loading dialog, sets the status label and requests the current-lig list with no request
     * body; the reply arrives as CURRENTLIG.
     */
    private void loadCurrentLigRecords() {
        emptyText.setVisibility(View.INVISIBLE);
        showLoadingDialog();
        statusText.setText(getString(R.string.current_lig));
        noRecordsText.setVisibility(View.GONE);
        recordsAdapter.clear();
        ApiClient.fetchCurrentLig(getContext(), null, DotsRecords.class, this);
    }

    /**
     * Reads the counters written by GameFragment2.saveRoundScores, 0 when absent, and shows each
     * as localized digits.
     */
    private void showLocalRecords() {
        SharedPreferences prefs = getActivity().getSharedPreferences("scROBI", android.content.Context.MODE_PRIVATE);
        int localWin = prefs.getInt("RWin", 0);
        int localLost = prefs.getInt("RLOST", 0);
        int localYou = prefs.getInt("RSCOREYOU", 0);
        int localRobot = prefs.getInt("RSCOREROBOT", 0);

        // The view-to-key pairing is: robotScoreText shows RSCOREROBOT, youScoreText shows
        // RSCOREYOU, robotWinText shows RLOST, and youWinText shows RWin.
        robotScoreText.setText(AppUtils.toArabicDigits("" + localRobot));
        youScoreText.setText(AppUtils.toArabicDigits("" + localYou));
        robotWinText.setText(AppUtils.toArabicDigits("" + localLost));
        youWinText.setText(AppUtils.toArabicDigits("" + localWin));

    }


    /**
     * Same reset as loadCurrentLigRecords, for the old-lig list; the reply arrives as OLDLIG.
     */
    private void loadOldLigRecords() {
        emptyText.setVisibility(View.INVISIBLE);
        showLoadingDialog();
        statusText.setText(getString(R.string.old_lig));
        noRecordsText.setVisibility(View.GONE);
        recordsAdapter.clear();
        ApiClient.fetchOldLig(getContext(), null, DotsRecords.class, this);
    }

    /**
     * Same reset for the best-24 list; the reply arrives as DOTBEST24.
     */
    private void loadBest24Records() {
        emptyText.setVisibility(View.INVISIBLE);
        showLoadingDialog();
        statusText.setText(getString(R.string.best24));
        noRecordsText.setVisibility(View.GONE);
        recordsAdapter.clear();
        ApiClient.fetchBest24(getContext(), null, DotsRecords.class, this);
    }


    /**
     * Closes the loading dialog only if it exists and is still showing.
     */
    void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The loading dialog goes with the view: a reply that comes after it returns early. */
    @Override
    public void onDestroyView() {
        dismissLoading();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_score, container, false);

    }

    /**
     * Binds the views and sets up the ranking grid, shows local statistics and any cached records,
     * then, when logged in, opens the loading dialog and requests fresh records, which return as
     * DOTRECORDS. Cached JSON that fails to parse is only logged, and the fresh request still
     * runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        scoreDotText = view.findViewById(R.id.scoredot);
        scoreDotOptText = view.findViewById(R.id.scoredotopt);
        lostDotText = view.findViewById(R.id.lostdot);
        winDotText = view.findViewById(R.id.windot);
        cancelDotText = view.findViewById(R.id.canceldot);
        winPercentView = view.findViewById(R.id.win_percent_view);
        scorePercentView = view.findViewById(R.id.score_percent_view);
        recordsCard = view.findViewById(R.id.records_card);
        // Holds the last DOTRECORDS reply as JSON under key "scoredot", written in onResponse.
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("scoredot", android.content.Context.MODE_PRIVATE);
        best24Container = view.findViewById(R.id.best48_container);
        best24Recycler = view.findViewById(R.id.best48_list);

        GridLayoutManager manager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.game_records_columns));
        best24Recycler.setLayoutManager(manager);
        // Nested scrolling is off so the grid scrolls with the surrounding scroll view instead of
        // on its own.
        best24Recycler.setNestedScrollingEnabled(false);
        emptyText = view.findViewById(R.id.empty_rank_text);

        recordsAdapter = new RankingAdapter();
        best24Recycler.setAdapter(recordsAdapter);
        scrollView = view.findViewById(R.id.best48_rank_scroll_view);
        robotScoreText = view.findViewById(R.id.robot_score);
        youScoreText = view.findViewById(R.id.you_score);
        robotWinText = view.findViewById(R.id.robot_win);
        youWinText = view.findViewById(R.id.you_win);
        statusText = view.findViewById(R.id.ranking_status);

        currentLigToggle = view.findViewById(R.id.current_lig);
        oldLigToggle = view.findViewById(R.id.old_lig);
        best24Toggle = view.findViewById(R.id.best48);
        noRecordsText = view.findViewById(R.id.no_records_text);

        currentLigToggle.setOnClickListener(this);
        oldLigToggle.setOnClickListener(this);
        best24Toggle.setOnClickListener(this);
        showLocalRecords();
        // Null when no reply has been cached yet, in which case the record card keeps its layout
        // state until the server answers.
        String previousRecords = sharedpreferences.getString("scoredot", null);
            if (previousRecords != null) {
                try {
                    DotsRecords dotsRecords = AppUtils.fromJson(previousRecords, DotsRecords.class);
                    showRecords(dotsRecords);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        if (UserSession.isLoggedIn(getContext())) {
            User user = UserSession.getUser(getContext());
            RecordRequest recordRequest = new RecordRequest();
            recordRequest.setUsername(user.getUsername());
            recordRequest.setPassword(user.getPassword());
            showLoadingDialog();
            ApiClient.fetchRecords(getContext(), recordRequest, DotsRecords.class, this);
        }
    }

    /**
     * Creates and shows a new untitled, transparent loading dialog on each call and stores it in
     * loadingDialog; requestWindowFeature must come before setContentView.
     */
    void showLoadingDialog() {
        View content = getActivity().getLayoutInflater().inflate(R.layout.layout_loading_dialog, null, false);
        loadingDialog = new Dialog(getContext(), R.style.LoadingDialogTheme);

        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(content);
        loadingDialog.show();
    }

    /**
     * ToggleButton flips its checked state before this listener runs, so isChecked is true only
     * when the clicked toggle was unchecked. A click on the already selected toggle therefore
     * unchecks it, skips the reload and is checked again below. The three setChecked calls leave
     * only the clicked toggle checked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.current_lig) {
            if (currentLigToggle.isChecked()) {
                loadCurrentLigRecords();
            }
            currentLigToggle.setChecked(true);
            oldLigToggle.setChecked(false);
            best24Toggle.setChecked(false);
        } else if (v.getId() == R.id.old_lig) {
            if (oldLigToggle.isChecked()) {
                loadOldLigRecords();
            }
            currentLigToggle.setChecked(false);
            oldLigToggle.setChecked(true);
            best24Toggle.setChecked(false);
        } else if (v.getId() == R.id.best48) {
            if (best24Toggle.isChecked()) {
                loadBest24Records();
            }
            currentLigToggle.setChecked(false);
            oldLigToggle.setChecked(false);
            best24Toggle.setChecked(true);
        }
    }

    /**
     * Returns at once when the view is gone, because every field points into the destroyed layout.
     * Each case then closes the loading dialog before handling its reply.
     */
    @Override
    public void onResponse(ServerConfig.RequestHandle handle, Object response, VolleyError error) {
        if (getView() == null) {
            return;
        }
        switch (handle) {
            case DOTRECORDS:
                dismissLoading();
                // A fresh records reply is cached as JSON before it is shown, so the next
                // onViewCreated can display it before the server answers.
                if (response != null) {
                    DotsRecords dotsRecords = (DotsRecords) response;
                    try {
                        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("scoredot", android.content.Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        // A serialization failure only skips caching; the records are still shown
                        // below.
                        editor.putString("scoredot", AppUtils.toJson(dotsRecords));
                        editor.commit();
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    showRecords(dotsRecords);
                }
                break;
            // The list is shown only if its toggle is still checked, so a late reply for a toggle
            // already left is dropped; a null reply shows the empty message whichever toggle is
            // checked.
            case CURRENTLIG:
                dismissLoading();
                if (response != null) {
                    DotsRecords dotsRecords = (DotsRecords) response;
                    if (currentLigToggle.isChecked()) {
                        showBest24OrEmpty(dotsRecords);
                        statusText.setText(getString(R.string.current_lig));
                    }
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }

                break;
            case OLDLIG:
                dismissLoading();
                if (response != null) {
                    DotsRecords dotsRecords = (DotsRecords) response;
                    if (oldLigToggle.isChecked()) {
                        showBest24OrEmpty(dotsRecords);
                        statusText.setText(getString(R.string.old_lig));
                    }
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }

                break;
            case DOTBEST24:
                dismissLoading();
                if (response != null) {
                    DotsRecords dotsRecords = (DotsRecords) response;
                    if (best24Toggle.isChecked()) {
                        showBest24OrEmpty(dotsRecords);
                        statusText.setText(getString(R.string.best24));
                    }
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
            default:
                break;
        }
    }
}
