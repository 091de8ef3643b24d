/*
 * Drives full online matches under Robolectric. The app runs a FatherGameActivity on the paused
 * main looper, while a Phone, a real socket.io client, plays the opponent and queues every message
 * the server sends it. Helpers such as until, await and showing advance the looper in 16 ms steps
 * against a wall-clock deadline, so app code, socket threads and the server all make progress
 * together. setUp must build the Phone before signing up the app's player, and tearDown closes the
 * Phone's socket and every activity opened through open.
 */
package app.game;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.FatherGameActivity;
import com.evvodor.dotgame_fa.activities.ResultActivity;
import com.evvodor.dotgame_fa.common.controls.CanvasView;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.messages.AcceptGameMessage;
import com.evvodor.dotgame_fa.common.messages.ChatMessage;
import com.evvodor.dotgame_fa.common.messages.CreateDotMessage;
import com.evvodor.dotgame_fa.common.messages.ForceCloseMessage;
import com.evvodor.dotgame_fa.common.messages.SendBoreder;
import com.evvodor.dotgame_fa.common.response.DotResultMessage;
import com.evvodor.dotgame_fa.common.response.FcmMessage;
import com.evvodor.dotgame_fa.common.response.GameEndResponse;
import com.evvodor.dotgame_fa.common.response.ReciveChatMessage;
import com.evvodor.dotgame_fa.common.response.ResponseMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.server.ServerConfig;
import app.utils.AppUtils;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubs.StubServer;
import testutil.Board;
import testutil.Host;

import static android.os.Looper.getMainLooper;
import static com.evvodor.dotgame_fa.activities.DotGameActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online play against the socket.io stand-in: the app is one player, a second socket.io client
 * in the test stands in for the other phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnlineGameTest {

    /**
     * The application context, used to build intents and to look up expected strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every controller made by open, so tearDown can destroy each activity the test started.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Phone other;
    /**
     * Username of the player the app is signed in as; compared with round owners, force users and
     * chat senders.
     */
    private String me;

    /**
     * Runs the app's looper, a frame (16 ms of its clock) at a time, until the condition holds:
     * with the Choreographer paused only the clock brings frames and layout passes.
     */
    private static void until(BooleanSupplier condition) {
        // A ten-second deadline measured on the real clock rather than the looper's, so a
        // condition that never holds fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                // The short real sleep gives socket and HTTP threads time to deliver between
                // frames, since idling the looper does not run them.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The other phone: a second socket.io client, logged in as its own player. */
    private class Phone {
        final User user;
        final Socket socket;
        /**
         * Filled from the socket's thread by the message listener and drained by await. It is
         * unbounded, so nothing is dropped while a test is busy.
         */
        final BlockingQueue<String> inbox = new LinkedBlockingQueue<>();

        Phone(String name) throws Exception {
            user = signUp(name);
            socket = IO.socket(ServerConfig.SERVER_URL + ":" + StubServer.GAME_PORT);
            // Both listeners are set before connect, so neither the connect event nor the login
            // reply can be missed.
            socket.on("connect", args -> emit("login", user));
            socket.on("message", args -> inbox.add(args[0].toString()));
            socket.connect();
            // Blocks construction until the server answers login, so the opponent is ready before
            // the app joins.
            await("login");
        }

        void emit(String event, Object message) {
            try {
                // Messages go out as JSON strings; a serialization failure is rethrown unchecked
                // so the test fails.
                socket.emit(event, AppUtils.toJson(message));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /** The next message of that name, passing over others, while the app's looper runs. */
        @SuppressWarnings("unchecked")
        <T extends ResponseMessage> T await(String message) throws Exception {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
                // Polling with a 20 ms timeout keeps the looper turning while waiting. Any message
                // with a different name is taken off the queue and lost, so a later await will not
                // see it.
                String json = inbox.poll(20, TimeUnit.MILLISECONDS);
                if (json != null && new JSONObject(json).getString("message").equals(message)) {
                    // The cast is unchecked: a wrong type argument at the call site fails there
                    // with a ClassCastException, not here.
                    return (T) ResponseMessage.getMessage(json);
                }
            }
            throw new AssertionError("no " + message);
        }

        /** The invitation the server keeps as a push message for username (RestApi /push/). */
        FcmMessage push(String username) throws Exception {
            String[] data = {null};
            until(() -> {
                try {
                    // Polls until the endpoint answers 200. Any other status retries on the next
                    // frame, while an IOException aborts the wait.
                    HttpURLConnection c = (HttpURLConnection) new URL(ServerConfig.SERVER_URL + ":" + StubServer.REST_PORT + "/push/" + username).openConnection();
                    return c.getResponseCode() == HttpURLConnection.HTTP_OK && (data[0] = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)) != null;
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return AppUtils.fromJson(data[0], FcmMessage.class);
        }

        /**
         * Asks the server to start a game with username as the opponent; the server keeps the
         * invitation for push to read.
         */
        void invite(String username) {
            CreateDotMessage create = new CreateDotMessage();
            create.setUsername(user.getUsername());
            create.setOppUsername(username);
            emit("createDotsByUser", create);
        }

        /**
         * event is the answer's name, such as "cancle" or "block", and room is the id taken from
         * the invitation.
         */
        void answer(String event, String room) {
            AcceptGameMessage answer = new AcceptGameMessage();
            answer.setRoomId(room);
            emit(event, answer);
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // A phone holds one connection, this host several: more than OkHttp's five per host. The
        // read timeout is socket.io-client's own, a minute: the server holds a poll up to 25 s.
        Dispatcher dispatcher = new Dispatcher();
        // 64 leaves room for every long poll that the app and the Phone hold open at the same
        // time.
        dispatcher.setMaxRequestsPerHost(64);
        OkHttpClient http = new OkHttpClient.Builder().dispatcher(dispatcher).readTimeout(1, TimeUnit.MINUTES).build();
        // Set as socket.io's default, so every socket created afterwards without its own factory
        // uses this client.
        IO.setDefaultOkHttpCallFactory(http);
        IO.setDefaultOkHttpWebSocketFactory(http);
        // Frames only as the clock moves: GameFragment's dice animation never ends. The waiting
        // sound loops, and each loop of a shadow player doubles its events: make a loop long.
        ShadowChoreographer.setPaused(true);
        // Every media file reports 600000 ms, ten minutes, so no looping sound reaches its end
        // within a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        other = new Phone("Bob");
        // Signed up last, Ann keeps the app's session.
        me = signUp("Ann").getUsername();
    }

    @After
    public void tearDown() {
        // other stays null when setUp fails before the Phone exists.
        if (other != null) {
            other.socket.disconnect();
        }
        for (ActivityController<?> controller : opened) {
            // Each activity is taken through pause, stop and destroy, so its teardown runs before
            // the next test.
            controller.pause().stop().destroy();
        }
    }

    private FatherGameActivity open(Intent intent) {
        ActivityController<FatherGameActivity> controller = Robolectric.buildActivity(FatherGameActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private CanvasView board(FatherGameActivity game) {
        // The board is the first child of canvasContainer; waiting for it to turn visible waits
        // for the game to start.
        CanvasView board = (CanvasView) ((FrameLayout) game.findViewById(R.id.canvasContainer)).getChildAt(0);
        until(() -> board.getVisibility() == View.VISIBLE);
        return board;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(FatherGameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** The dialog now showing that has a view with this id. */
    private static Dialog showing(int id) {
        // Only the latest dialog is tested, so an older dialog that still shows the id does not
        // count.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void toast(int text) {
        until(() -> context.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void matchedPlayersSeeEachOthersLinesAndSquaresChatAndOneSurrenders() throws Exception {
        CreateDotMessage create = new CreateDotMessage();
        create.setUsername(other.user.getUsername());
        // The Phone opens a game without naming an opponent; the app, opened without extras, joins
        // it, and the Phone hears joindot.
        other.emit("createDots", create);
        FatherGameActivity game = open(new Intent(context, FatherGameActivity.class));
        other.await("joindot");
        CanvasView board = board(game);
        Board.draw(board);

        // Square 0 is closed by 101, the fourth line, so the second player draws it and the fifth.
        DotResultMessage dots = null;
        for (int line : new int[]{100, 200, 206, 101, 103}) {
            // n is the count of lines before this move, the baseline each wait below compares
            // against.
            int n = board.getBorderSize();
            // The turn the app shows decides who draws: the app by a drag on the board, otherwise
            // the Phone by a border message.
            if (text(game, R.id.turnText).equals(context.getString(R.string.your_turn))) {
                Board.drag(board, line);
            } else {
                SendBoreder border = new SendBoreder();
                border.setBorder(line);
                other.emit("border", border);
            }
            // dots messages that still carry n or fewer borders are stale and are skipped until
            // the one holding this move arrives.
            do {
                dots = other.await("dots");
            } while (dots.getBorders().size() <= n);
            // The round field names who moves next; the app must show your_turn exactly when that
            // is the app's player.
            String turn = context.getString(me.equals(dots.getRound()) ? R.string.your_turn : R.string.other_turn);
            until(() -> board.getBorderSize() == n + 1 && text(game, R.id.turnText).equals(turn));
        }
        // After these five lines only one square is filled, so the first fill's owner decides
        // whether the app's score is 1 or 0.
        String owner = dots.getFills().values().iterator().next();
        assertEquals(owner.equals(me) ? 1 : 0, board.getState().mine);
        assertEquals(1, board.getState().total);
        assertEquals(board.getState().mine + "", text(game, R.id.txt_user_score));
        assertEquals(board.getState().theirs + "", text(game, R.id.txt_opponent_score));
        assertEquals("Bob", text(game, R.id.txt_opponent_name));

        // Chat: an unread badge until the drawer opens; the first send shows the warning once.
        ChatMessage chat = new ChatMessage();
        chat.setChatText("hi");
        // The Phone sends chat1, and it also receives its own line back as a chat message.
        other.emit("chat1", chat);
        assertEquals("hi", other.<ReciveChatMessage>await("chat").getChatText());
        until(() -> text(game, R.id.txt_unread_badge).equals("1"));
        game.findViewById(R.id.chat_button).performClick();
        // The drawer slides as the screen draws it.
        View screen = game.getWindow().getDecorView();
        // A full-window ARGB bitmap gives screen.draw a target on every pass of the wait.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        until(() -> {
            screen.draw(canvas);
            return game.findViewById(R.id.txt_unread_badge).getVisibility() == View.INVISIBLE;
        });
        for (String line : new String[]{"hello", "again"}) {
            ((TextView) game.findViewById(R.id.edt_chat_input)).setText(line);
            game.findViewById(R.id.btn_send).performClick();
            ReciveChatMessage heard = other.await("chat");
            // Each line reaches the Phone as a chat message whose sender is the app's player.
            assertEquals(me + ":" + line, heard.getUsername() + ":" + heard.getChatText());
        }
        // The first dialog ever shown is the warning, and the count of 1 proves the second send
        // did not show it again.
        assertEquals(context.getString(R.string.msg_chat_warning), text(ShadowDialog.getShownDialogs().get(0), R.id.message));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        RecyclerView chatList = game.findViewById(R.id.chat_recycler_view);
        until(() -> chatList.getAdapter().getItemCount() == 3);

        // Add the opponent, a guest with no photo, as friend; report the opponent.
        assertEquals(View.VISIBLE, game.findViewById(R.id.love_button).getVisibility());
        game.findViewById(R.id.love_button).performClick();
        // Confirming with ok adds the friend, and the wait ends on the success toast.
        showing(R.id.ok).findViewById(R.id.ok).performClick();
        toast(R.string.msg_register_success);
        game.findViewById(R.id.img_report).performClick();
        // The report dialog's primary button sends the report, and the wait ends on the success
        // toast.
        showing(R.id.primary).findViewById(R.id.primary).performClick();
        toast(R.string.msg_send_report_success);

        // Surrender: back, confirm; both get the game end naming the leaver.
        game.findViewById(R.id.btn_back).performClick();
        showing(R.id.ok).findViewById(R.id.ok).performClick();
        GameEndResponse end = other.await("gameEnd");
        // The app's player, who confirmed leaving, is named as the force user.
        assertEquals(me, end.getForceUser());
        until(game::isFinishing);
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(me, result.getStringExtra("forceUser"));
    }

    @Test
    public void idlePlayerOnTurnSeesTheCountdownThenLoses() throws Exception {
        // Set to 500 for this test only; the finally block clears it so no later test sees it.
        System.setProperty("stubs.turnMs", "500");
        try {
            CreateDotMessage create = new CreateDotMessage();
            create.setUsername(other.user.getUsername());
            other.emit("createDots", create);
            FatherGameActivity game = open(new Intent(context, FatherGameActivity.class));
            other.await("joindot");
            SendBoreder border = new SendBoreder();
            border.setBorder(100);
            // After the Phone's first line the app holds the turn and never moves.
            other.emit("border", border);
            until(() -> game.findViewById(R.id.timerProgressBar).getVisibility() == View.VISIBLE);
            assertEquals(me, other.<GameEndResponse>await("gameEnd").getForceUser());
            until(game::isFinishing);
            assertEquals(ResultActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.clearProperty("stubs.turnMs");
        }
    }

    @Test
    public void invitationIsAcceptedDeclinedAndBlocked() throws Exception {
        // answers[i] and heard[i] pair each dialog button with the message the Phone then
        // receives: positive joins, negative declines, neutral blocks.
        int[] answers = {R.id.positive, R.id.negative, R.id.neutral};
        String[] heard = {"joindot", "cancle", "block"};
        for (int i = 0; i < 3; i++) {
            other.invite(me);
            FatherGameActivity game = open(new Intent(context, FatherGameActivity.class)
                    .putExtra("type", 1).putExtra("fcm", other.push(me)));
            assertEquals(context.getString(R.string.invite_question), text(showing(answers[i]), R.id.text_message));
            ShadowDialog.getLatestDialog().findViewById(answers[i]).performClick();
            other.await(heard[i]);
            // Only the accepted round starts a game. The Phone force-closes it and waits for
            // gameEnd, so the next invitation starts clean.
            if (i == 0) {
                board(game);
                other.emit("forceClose", new ForceCloseMessage());
                other.await("gameEnd");
            }
        }
        // Once the neutral answer has blocked the Phone, a fresh invitation is answered with block
        // by the server alone, with no activity opened.
        other.invite(me);
        other.await("block");
    }

    @Test
    public void inviterIsToldOfNoSuchPlayerADeclineAndABlock() throws Exception {
        // The invite to "nobody" ends on the waiting view.
        FatherGameActivity game = open(new Intent(context, FatherGameActivity.class).putExtra("user", "nobody"));
        until(() -> game.findViewById(R.id.waitContainer).getVisibility() == View.VISIBLE);

        String[] answers = {"cancle", "block"};
        int[] alerts = {R.string.alert_canceled, R.string.alert_blocked};
        for (int i = 0; i < 2; i++) {
            FatherGameActivity inviter = open(new Intent(context, FatherGameActivity.class).putExtra("user", other.user.getUsername()));
            // The Phone reads the invitation kept under its own name and answers in that room,
            // first with cancle, then with block.
            other.answer(answers[i], other.push(other.user.getUsername()).getRoom());
            Dialog alert = showing(R.id.message);
            assertEquals(context.getString(alerts[i]), text(alert, R.id.message));
            // Dismissing the alert with ok finishes the inviting activity.
            alert.findViewById(R.id.ok).performClick();
            assertTrue(inviter.isFinishing());
        }
    }
}
