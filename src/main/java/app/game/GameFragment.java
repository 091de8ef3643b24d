/*
 * Runs one online dots match over a socket.io connection: onViewCreated builds the board, starts
 * the wait sound and connects, and every "connect" sends a login. Incoming "message" events go
 * through mHandler to the handler's thread, where they are parsed into ResponseMessage subtypes
 * and either trigger a new login or are dispatched by handleResponse. The handlers update the
 * board, turn indicator, scores, dialogs and sounds, and keep the state shared between them:
 * mRoomId (null until a room is known), mRound (whose turn it is) and mRoundStarted (which the
 * timeout countdown polls). Board moves, chat, chat blocking and force-close all leave through
 * sendMessage as JSON on the same socket. onDestroyView stops the board and sounds and
 * disconnects.
 */
package app.game;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.akexorcist.roundcornerprogressbar.IconRoundCornerProgressBar;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.jpardogo.android.googleprogressbar.library.GoogleMusicDicesDrawable;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.FatherGameActivity;
import com.evvodor.dotgame_fa.common.controls.CanvasView;
import com.evvodor.dotgame_fa.common.data.Score;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.messages.AcceptGameMessage;
import com.evvodor.dotgame_fa.common.messages.BaseMessage;
import com.evvodor.dotgame_fa.common.messages.ChatMessage;
import com.evvodor.dotgame_fa.common.messages.CreateDotMessage;
import com.evvodor.dotgame_fa.common.messages.DisableMessage;
import com.evvodor.dotgame_fa.common.messages.ForceCloseMessage;
import com.evvodor.dotgame_fa.common.messages.SendBoreder;
import com.evvodor.dotgame_fa.common.messages.UnBlockMessage;
import com.evvodor.dotgame_fa.common.response.AlertEndResponse;
import com.evvodor.dotgame_fa.common.response.AuthorizationMessage;
import com.evvodor.dotgame_fa.common.response.BlockMessage;
import com.evvodor.dotgame_fa.common.response.CancleBeforYouMessage;
import com.evvodor.dotgame_fa.common.response.CancleGameMessage;
import com.evvodor.dotgame_fa.common.response.DisableChatResponse;
import com.evvodor.dotgame_fa.common.response.DotJoinResponse;
import com.evvodor.dotgame_fa.common.response.DotResultMessage;
import com.evvodor.dotgame_fa.common.response.FcmMessage;
import com.evvodor.dotgame_fa.common.response.GameEndResponse;
import com.evvodor.dotgame_fa.common.response.LoginMessage;
import com.evvodor.dotgame_fa.common.response.NoCoinsMessage;
import com.evvodor.dotgame_fa.common.response.NoUserOnline;
import com.evvodor.dotgame_fa.common.response.OppCoinsAlertResponse;
import com.evvodor.dotgame_fa.common.response.ReciveChatMessage;
import com.evvodor.dotgame_fa.common.response.ResponseMessage;
import com.evvodor.dotgame_fa.common.response.TimeOutFindPlayerResponse;
import com.evvodor.dotgame_fa.common.response.UnSupportedMessage;

import app.utils.AppUtils;
import app.utils.SoundPlayer;
import app.server.ServerConfig;
import dialogs.ChoiceDialog;
import dialogs.MessageDialog;
import dialogs.TimeLimitDialog;
import session.UserSession;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Map;

public class GameFragment extends Fragment implements CanvasView.MoveListener, View.OnClickListener{

    /**
     * Created in onViewCreated, so sendMessage, sendLogin and closeSocket depend on that having
     * run; if the URL is rejected it stays null.
     */
    private Socket mSocket;
    /**
     * Username of the player whose turn it is; updateTurnIndicator compares it with the logged-in
     * user's username.
     */
    private String mRound;

    private CanvasView mCanvasView;
    private FrameLayout mCanvasContainer;
    private ProgressBar mLoadingProgressBar;
    private View mWaitContainer;
    private View mRetryButton;
    private IconRoundCornerProgressBar mTimerProgressBar;
    private View mTurnVisualizer;
    private TextView mTurnText;

    // Handler message codes
    private int mDisconnectWhat = 201;
    /**
     * The handler tells socket payloads (200) apart from disconnect notices (201) by these codes,
     * so the two values must stay different.
     */
    private int mMessageWhat = 200;

    /**
     * While true, the handler discards server messages rather than holding them, so anything that
     * arrives then is lost.
     */
    protected boolean isPaused = false;
    /**
     * Null until a DotJoinResponse or an FCM invitation supplies a room; isNoRoom, forceClose,
     * sendChat and the login branch all test it.
     */
    private String mRoomId = null;
    /**
     * Set true by most game-state responses and reset to false when a countdown starts; the
     * countdown loop stops as soon as it sees true.
     */
    private boolean mRoundStarted = false;
    /**
     * Passed to the result screen; true for FCM invitations and direct challenges, false for
     * random matchmaking.
     */
    private boolean isInvitedGame = false;

    /**
     * Runs on the socket's thread, so it only copies the payload's string form into a Bundle and
     * posts it, leaving parsing and UI work to mHandler.
     */
    private Emitter.Listener mMessageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // An empty-string payload is ignored before anything is posted.
                if (args[0].equals(null) || args[0].equals("")) {
                    return;
                }
                Message message = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("message", args[0].toString());
                message.setData(bundle);
                message.what = mMessageWhat;
                mHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives both the posted socket payloads and the disconnect notices.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == mMessageWhat) {

                if (isPaused) {
                    return;
                }
                String message = msg.getData().getString("message");

                try {
                    // AuthorizationMessage means the server wants the login again, so it is
                    // answered with sendLogin and never reaches handleResponse.
                    ResponseMessage response = ResponseMessage.getMessage(message);
                    if (response instanceof AuthorizationMessage) {
                        sendLogin();
                    } else {
                        handleResponse(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == mDisconnectWhat) {

                // Reached after a "disconnect" or "connect_error" event; ends the screen.
                notifyConnectionLost();
            }
        }
    };

    /**
     * Creates new instance of the game fragment.
     *
     * @return instance of game fragment.
     */
    public static GameFragment newInstance() {
        // No arguments are stored; the game setup comes from the host activity's intent instead.
        Bundle args = new Bundle();
        GameFragment fragment = new GameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stops the board and the sounds and closes the socket when the view goes away.
     */
    @Override
    public void onDestroyView() {
        // Stops the board's drawing loop before the view hierarchy is torn down.
        mCanvasView.setRun(false);
        super.onDestroyView();
        // WAIT may still be playing if no match was found, and TIMEOUT if a countdown was running.
        SoundPlayer.stop(
                requireContext(),
                SoundPlayer.SoundEffect.WAIT);
        SoundPlayer.stop(
                requireContext(),
                SoundPlayer.SoundEffect.TIMEOUT);
        // Disconnecting last stops further messages from reaching a fragment without views.
        closeSocket();
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingProgressBar = view.findViewById(R.id.progressBar);
        mLoadingProgressBar.setIndeterminateDrawable(new GoogleMusicDicesDrawable.Builder().build());
        mWaitContainer = view.findViewById(R.id.waitContainer);
        mRetryButton = view.findViewById(R.id.retryContainer);
        mRetryButton.setOnClickListener(this);
        mTimerProgressBar = view.findViewById(R.id.timerProgressBar);
        mTurnVisualizer = view.findViewById(R.id.turnIndicator);
        mTurnText = view.findViewById(R.id.turnText);

        mCanvasContainer = view.findViewById(R.id.canvasContainer);
        // The board is built in code and inserted at index 0 so it sits beneath the container's
        // other children; it stays invisible until a DotJoinResponse.
        mCanvasView = new CanvasView(requireContext());
        mCanvasView.setEvnets(this);
        mCanvasView.setVisibility(View.INVISIBLE);
        mCanvasContainer.addView(mCanvasView, 0);

        // Keeps playing until a join, no-user, player-search timeout or no-coins response stops
        // it, or the view is destroyed.
        SoundPlayer.play(requireContext(), SoundPlayer.SoundEffect.WAIT);

        // Connect to the game server and route its events
        try {
            // The game server listens on port 9401 of ServerConfig.SERVER_URL; a malformed address
            // is only printed and no connection is made.
            mSocket = IO.socket(ServerConfig.SERVER_URL + ":9401");
            // Login is sent on every "connect", reconnects included; "disconnect" and
            // "connect_error" both lead to notifyDisconnected and so to the activity finishing.
            mSocket.on("connect", new Emitter.Listener() {
                        @Override
                        public void call(Object[] args) {
                            sendLogin();
                        }
                    }).on("disconnect", new Emitter.Listener() {
                        @Override
                        public void call(Object[] args) {
                            notifyDisconnected();
                        }
                    }).on("connect_error", new Emitter.Listener() {
                        @Override
                        public void call(Object[] socketError) {
                            notifyDisconnected();
                        }
                    }).on("message", mMessageListener);
            mSocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {

        // The retry control is inside the container shown after NoUserOnline; createDots(0) skips
        // the time-limit dialog and asks for a match straight away.
        if (v.getId() == R.id.retryContainer) {

            SoundPlayer.play(
                    requireContext(),
                    SoundPlayer.SoundEffect.WAIT
            );
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mWaitContainer.setVisibility(View.GONE);
            createDots(0);
        }
    }

    /**
     * Branches are tested top to bottom and the first match wins; responses matching no branch are
     * ignored.
     */
    private void handleResponse(ResponseMessage response) {
        if (response instanceof LoginMessage) {

            mRoundStarted = true;
            mTimerProgressBar.setVisibility(View.GONE);

            // The intent chooses the start mode: an "fcm" extra means answering an invitation, no
            // "user" extra means random matchmaking, otherwise a direct challenge to that
            // username.
            if (requireActivity().getIntent().getSerializableExtra("fcm") != null) {
                isInvitedGame = true;
                checkFcmIntent();
            } else if (requireActivity().getIntent().getStringExtra("user") == null) {
                // With a positive active time createDots shows the time-limit dialog instead of
                // requesting a match.
                createDots(((LoginMessage) response).getActiveTime());
                isInvitedGame = false;
            } else {
                createDotForUser(requireActivity().getIntent().getStringExtra("user"));
                isInvitedGame = true;
            }
            // No room yet means no one has a turn, so the indicator stays hidden.
            if (mRoomId == null)
                hideTurnIndicator();
        } else if (response instanceof NoUserOnline) {
            SoundPlayer.stop(requireContext(), SoundPlayer.SoundEffect.WAIT);
            mRoundStarted = true;
            mTimerProgressBar.setVisibility(View.GONE);
            mLoadingProgressBar.setVisibility(View.GONE);
            // Shows the wait container with the retry control in place of the spinner.
            mWaitContainer.setVisibility(View.VISIBLE);
            hideTurnIndicator();
        } else if (response instanceof DotJoinResponse) {
            SoundPlayer.stop(requireContext(), SoundPlayer.SoundEffect.WAIT);
            SoundPlayer.stop(requireContext(), SoundPlayer.SoundEffect.TIMEOUT);
            mRoundStarted = true;
            mTimerProgressBar.setVisibility(View.GONE);
            mLoadingProgressBar.setVisibility(View.GONE);
            DotJoinResponse gameStart = (DotJoinResponse) response;
            // Room and first turn are stored before the board is shown so moves and chat from here
            // on have a room.
            mRoomId = gameStart.getRoomId();
            mRound = gameStart.getRound();
            updateTurnIndicator();
            setScores(gameStart.getScores());
            // Chat is locked through the host activity's drawer when the server reports it is not
            // allowed.
            if (!gameStart.isCanChat()) {
                ((FatherGameActivity) requireActivity()).lockDrawer();
            }
            setProfiles(gameStart.getProfileimages(), gameStart.getAvatars());
            mCanvasView.setVisibility(View.VISIBLE);
            mCanvasView.setRound(mRound);
            SoundPlayer.play(requireContext(), SoundPlayer.SoundEffect.JOIN);

        } else if (response instanceof DotResultMessage) {
            SoundPlayer.stop(requireContext(), SoundPlayer.SoundEffect.TIMEOUT);
            mRoundStarted = true;
            mTimerProgressBar.setVisibility(View.GONE);
            DotResultMessage dotResultMessage = (DotResultMessage) response;
            Map<String, Score> scores = dotResultMessage.getScores();
            // The turn only advances when the result lists at least as many borders as the board
            // already has; for example a board with 5 borders and a result with 4 keeps the
            // current turn. applyResult still runs either way.
            if (mCanvasView.getBorderSize() <= dotResultMessage.getBorders().size()) {
                mRound = dotResultMessage.getRound();
                updateTurnIndicator();
            }
            setScores(scores);
            mCanvasView.applyResult(dotResultMessage);

        } else if (response instanceof GameEndResponse) {
            SoundPlayer.stop(requireContext(), SoundPlayer.SoundEffect.TIMEOUT);
            mRoundStarted = true;
            mTimerProgressBar.setVisibility(View.GONE);
            GameEndResponse endResponse = (GameEndResponse) response;
            // Opens the result screen and then finishes the activity; hideTurnIndicator runs
            // afterwards while the views still exist.
            AppUtils.openResultScreen(requireActivity(), endResponse, isInvitedGame);
            requireActivity().finish();
            hideTurnIndicator();
        } else if (response instanceof AlertEndResponse) {
            // The server warns the game is about to end; a 10-second countdown is shown.
            startTimeoutCountdown();
        } else if (response.getMessage().equals("chat")) {
            ((FatherGameActivity) requireActivity()).onChatReceived((ReciveChatMessage) response);
        } else if (response instanceof BlockMessage) {
            showAlert(getString(R.string.alert_blocked));
        } else if (response instanceof CancleGameMessage) {
            showAlert(getString(R.string.alert_canceled));
        } else if (response instanceof TimeOutFindPlayerResponse) {
            showAlert(getString(R.string.alert_timeout));
            SoundPlayer.stop(
                    requireContext(),
                    SoundPlayer.SoundEffect.WAIT);
            SoundPlayer.stop(
                    requireContext(),
                    SoundPlayer.SoundEffect.TIMEOUT);
            // Clears the timer and spinner but, unlike NoUserOnline, shows no retry control.
            mRoundStarted = true;
            mTimerProgressBar.setVisibility(View.GONE);
            mLoadingProgressBar.setVisibility(View.GONE);
        } else if (response instanceof CancleBeforYouMessage) {
            showAlert(getString(R.string.alert_cancled_before_you));
        } else if (response instanceof UnSupportedMessage) {

            showAlert(getString(R.string.purchase_error));

        } else if (response instanceof DisableChatResponse) {
            ((FatherGameActivity) requireActivity()).lockDrawer();
            // Locks the chat drawer and tells the user they were blocked from chatting.
            AppUtils.showToast(requireContext(), getString(R.string.you_are_blocked));
        } else if (response instanceof NoCoinsMessage) {
            SoundPlayer.stop(requireContext(), SoundPlayer.SoundEffect.WAIT);
            SoundPlayer.stop(
                    requireContext(),
                    SoundPlayer.SoundEffect.TIMEOUT
            );
            mRoundStarted = true;
            mTimerProgressBar.setVisibility(View.GONE);
            mLoadingProgressBar.setVisibility(View.GONE);
            // The local player lacks coins, so matchmaking stops and the spinner is cleared.
            showAlert(getString(R.string.alert_noCoind));
        } else if (response instanceof OppCoinsAlertResponse) {
            showAlert(getString(R.string.alert_oppnoCoind));
        }

    }

    /**
     * Sends the logged-in user as JSON on the "login" event; nothing is sent when no one is logged
     * in.
     */
    private void sendLogin() {
        try {
            if (UserSession.isLoggedIn(requireContext())) {
                User user = UserSession.getUser(requireContext());
                mSocket.emit("login", AppUtils.toJson(user));
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent when the user confirms the time-limit dialog.
     */
    private void sendUnblock() {
        sendMessage("unblock", new UnBlockMessage());
    }

    /**
     * Callable from the socket thread; it only posts the disconnect code, so notifyConnectionLost
     * runs on the handler's thread.
     */
    void notifyDisconnected() {
        Message message = mHandler.obtainMessage();
        message.what = mDisconnectWhat;
        mHandler.sendMessage(message);
    }

    void showAlert(String alert) {
        MessageDialog dialog = new MessageDialog();
        dialog.show(requireActivity(), alert, true);
    }

    /**
     * Both maps are handed to the host activity, which must be a FatherGameActivity.
     */
    private void setProfiles(Map profileImages, Map avatars) {
        ((FatherGameActivity) requireActivity()).updateAvatars(profileImages, avatars);
    }

    private void setScores(Map scores) {
        ((FatherGameActivity) requireActivity()).updatePlayerScores(scores);
    }

    /**
     * Shows the timer full at 10 and plays TIMEOUT, then a background task counts down once per
     * second.
     */
    private void startTimeoutCountdown() {

        SoundPlayer.play(
                requireContext(),
                SoundPlayer.SoundEffect.TIMEOUT
        );

        // Counts down ten seconds unless a new round starts meanwhile
        class CountdownTask extends AsyncTask<Void, Integer, Void> {

            private int remainingSeconds;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the loop starts, so only a response arriving
                // after this point can end the countdown early.
                mRoundStarted = false;
                remainingSeconds = 10;
            }

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    // The flag is checked before each sleep; with no interruption the loop runs 10
                    // times and publishes 9, 8 down to 0, while a response after 3 seconds leaves
                    // the bar at 7 and ends the loop at its next check.
                    for (int i = 0; i < 10 && !mRoundStarted; i++) {
                        Thread.sleep(1000);
                        publishProgress(--remainingSeconds);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Runs on the main thread with the value just decremented in the loop.
                mTimerProgressBar.setProgress(values[0]);
            }
        }

        mTimerProgressBar.setVisibility(View.VISIBLE);
        mTimerProgressBar.setMax(10);
        mTimerProgressBar.setProgress(10);
        new CountdownTask().execute();
    }

    private void checkFcmIntent() {
        FcmMessage fcm = (FcmMessage) requireActivity().getIntent().getSerializableExtra("fcm");

        // Nothing happens when the extra is absent or null.
        if (fcm != null)
            handleFcmMessage(fcm);
    }

    private void handleFcmMessage(FcmMessage fcm) {

        // The room is stored before the user answers, so isNoRoom is already false while the
        // dialog is open.
        mRoomId = fcm.getRoom();
        setScores(fcm.getScores());
        setProfiles(fcm.getProfileimages(), fcm.getAvatars());

        ChoiceDialog dialog = new ChoiceDialog();
        // Accept sends the room on "accept" and shows whose turn it is; decline sends "cancle" and
        // block sends "block", and both then finish the activity.
        dialog.show(requireActivity(), new ChoiceDialog.ChoiceListener() {
            @Override
            public void onPositive() {
                AcceptGameMessage acceptGameMessage = new AcceptGameMessage();
                acceptGameMessage.setRoomId(mRoomId);
                updateTurnIndicator();
                sendMessage("accept", acceptGameMessage);
            }

            @Override
            public void onNegative() {
                AcceptGameMessage acceptGameMessage = new AcceptGameMessage();
                acceptGameMessage.setRoomId(mRoomId);
                sendMessage("cancle", acceptGameMessage);
                requireActivity().finish();
            }

            @Override
            public void onNeutral() {
                AcceptGameMessage acceptGameMessage = new AcceptGameMessage();
                acceptGameMessage.setRoomId(mRoomId);
                sendMessage("block", acceptGameMessage);
                requireActivity().finish();
            }
        });
    }

    private void createDotForUser(String username) {
        if (UserSession.isLoggedIn(requireContext())) {
            User user = UserSession.getUser(requireContext());
            CreateDotMessage createDot = new CreateDotMessage();
            createDot.setUsername(user.getUsername());
            createDot.setOppUsername(username);
            // Sends both usernames on "createDotsByUser"; nothing is sent when no one is logged
            // in.
            sendMessage("createDotsByUser", createDot);
        }
    }

    private void updateTurnIndicator() {
        mTurnVisualizer.setVisibility(View.VISIBLE);
        if (UserSession.isLoggedIn(requireActivity())) {
            User user = UserSession.getUser(requireContext());
            // Yellow with "your turn" when mRound names the local user, gray with "other turn"
            // otherwise; when no one is logged in only the visibility changes.
            if (user != null && user.getUsername().equals(mRound)) {
                mTurnVisualizer.setBackgroundResource(R.drawable.yellow_circle);
                mTurnText.setText(getString(R.string.your_turn));
            } else {
                mTurnVisualizer.setBackgroundResource(R.drawable.gray_circle);
                mTurnText.setText(getString(R.string.other_turn));
            }
        }
    }

    private void hideTurnIndicator() {
        mTurnVisualizer.setVisibility(View.INVISIBLE);
    }

    private void createDots(long activeTime) {

        // A positive active time shows the time-limit dialog, whose confirmation sends "unblock";
        // cancelling does nothing and no match is requested.
        if (activeTime > 0) {
            TimeLimitDialog dialog = new TimeLimitDialog();
            dialog.setListener(new TimeLimitDialog.TimeLimitListener() {
                @Override
                public void onConfirm() {
                    sendUnblock();
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show(requireActivity(), activeTime, true);
        } else if (UserSession.isLoggedIn(requireContext())) {
            ((FatherGameActivity) requireActivity()).markGameEnded();
            User user = UserSession.getUser(requireContext());
            CreateDotMessage createDot = new CreateDotMessage();
            createDot.setUsername(user.getUsername());
            sendMessage("createDots", createDot);
        }
    }

    private void notifyConnectionLost() {
        // When the fragment is no longer attached the disconnect is ignored; otherwise a toast is
        // shown and the activity finishes.
        if (getContext() != null) {
            AppUtils.showToast(requireContext(), getString(R.string.alert_disconnected));
            requireActivity().finish();
        }
    }

    public void disableChat() {
        // Called by the host activity; sends an empty DisableMessage on "disableChat".
        sendMessage("disableChat", new DisableMessage());
    }

    public boolean isNoRoom() {
        return mRoomId == null;
    }

    public void forceClose() {
        // Sent only while a room is known.
        if (mRoomId != null) {
            sendMessage("forceClose", new ForceCloseMessage());
        }
    }

    public void closeSocket() {
        // Also called from onDestroyView.
        mSocket.disconnect();
    }

    @Override
    public void onMove(int border, boolean won) {

        // When won is false the indicator switches to the opponent's turn at once; when true it
        // keeps the current turn until the server's result updates mRound.
        if (!won) {
            mTurnVisualizer.setBackgroundResource(R.drawable.gray_circle);
            mTurnText.setText(getString(R.string.other_turn));
        }
        SendBoreder borderMessage = new SendBoreder();
        borderMessage.setBorder(border);
        sendMessage("border", borderMessage);
    }

    /**
     * Chat is dropped when no room is known; otherwise it is sent on "chat1".
     */
    public void sendChat(String message) {
        if (mRoomId != null) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setChatText(message);
            sendMessage("chat1", chatMessage);
        }
    }

    public void sendMessage(String event, BaseMessage message) {

        try {
            // The message is serialized to JSON with AppUtils.toJson; if that fails the error is
            // printed and nothing is emitted.
            mSocket.emit(event, AppUtils.toJson(message));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_game, container, false);
    }
}
