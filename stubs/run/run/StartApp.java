package run;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.DotGameActivityTest;
import com.evvodor.dotgame_fa.activities.NotificationsActivity;
import com.evvodor.dotgame_fa.activities.SplashActivity;
import com.evvodor.dotgame_fa.common.controls.CanvasView;
import com.evvodor.dotgame_fa.fcm.CrossFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import testutil.Board;
import testutil.Host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: brings up the stand-in servers, launches SplashActivity as the launcher would and
 * walks on as a first-time player, saving a PNG of each screen under target/screens/. It does the
 * host's part and no more. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int count;

    @Test
    public void start() throws Exception {
        Host.setUp();
        // What FirebaseInitProvider does on a phone.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // The store app, whose billing service the coins shop uses, is installed.
        DotGameActivityTest.installStore();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shot(splash, "splash");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity privacy = next(splash);
        shot(privacy, "privacy");
        privacy.findViewById(R.id.btn_accept).performClick();
        Activity login = next(privacy);
        shot(login, "login");
        login.findViewById(R.id.btn_guest).performClick();
        Activity signup = next(login);
        ((TextView) signup.findViewById(R.id.me_name)).setText("Player");
        RecyclerView avatars = signup.findViewById(R.id.avatar_list);
        avatars.getChildAt(2).performClick();
        shot(signup, "signup");
        signup.findViewById(R.id.btn_submit).performClick();
        Activity main = next(signup);
        Host.idleUntil(() -> main.findViewById(R.id.player_name) != null);
        shot(main, "main-profile");
        main.findViewById(R.id.tab_score).performClick();
        shot(main, "main-scoreboard");
        main.findViewById(R.id.tab_coins).performClick();
        shot(main, "main-coins");
        main.findViewById(R.id.coins70).performClick();
        shot(main, "purchase-unpaid");
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.tab_profile).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.friend_list).performClick();
        Activity friends = next(main);
        Host.idleUntil(() -> friends.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        shot(friends, "friends");
        friends.findViewById(R.id.help_button).performClick();
        shot(next(friends), "help");
        friends.findViewById(R.id.black_list_button).performClick();
        shot(next(friends), "black-list");

        // A game against the robot, played to its end.
        main.findViewById(R.id.second_player_game).performClick();
        Activity robot = next(main);
        CanvasView board = (CanvasView) ((FrameLayout) robot.findViewById(R.id.game_layout)).getChildAt(0);
        TextView turn = robot.findViewById(R.id.turn_text);
        String yourTurn = robot.getString(R.string.your_turn);
        int moves = 0;
        while (!robot.isFinishing()) {
            // The host draws the board as its surface would, which also lays out its dots.
            Board.draw(board);
            int before = board.getBorderSize();
            for (int line : Board.lines()) {
                Board.drag(board, line);
                if (board.getBorderSize() > before) break;
            }
            if (++moves == 12) {
                shot(robot, "robot-game");
            }
            while (!robot.isFinishing() && !turn.getText().toString().equals(yourTurn)) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            }
        }
        shot(next(robot), "robot-result");

        // The push service hands the app a news message; the player taps its notification.
        Bundle news = new Bundle();
        news.putString("isPublic", "1");
        news.putString("title", "League");
        news.putString("body", "A new league starts today");
        Robolectric.buildService(CrossFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(news));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
        shot(Robolectric.buildActivity(NotificationsActivity.class, tap).setup().get(), "notifications");
    }

    /** Starts the activity the given one asked for, once it has asked. */
    private Activity next(Activity from) throws Exception {
        Host.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Saves the activity's window, and the dialog on top of it if one is showing. */
    private void shot(Activity activity, String name) throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // The host draws what a game board's surface would show.
        CanvasView board = find(view, CanvasView.class);
        if (board != null) {
            int[] at = new int[2];
            board.getLocationInWindow(at);
            canvas.drawBitmap(Board.draw(board), at[0], at[1], null);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++count, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
