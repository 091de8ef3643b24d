/*
 * Robolectric tests of the coins tab. Each test signs up a player, opens the shop, taps a pack,
 * and checks the dialog, the toast, the inventory and the balance the server holds. Whether a
 * purchase succeeds depends on a static flag set through reflection, and the after-hook resets
 * that flag so no test inherits a paid state.
 */
package app.game;

import android.view.View;
import android.widget.TextView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.DotGameActivity;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.CoinsRequest;
import com.evvodor.dotgame_fa.common.model.CoinsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.billing.BillingHelper;
import app.utils.AesCipher;
import network.ApiClient;
import session.UserSession;
import testutil.Host;

import static app.game.ProfileFragmentTest.text;
import static com.evvodor.dotgame_fa.activities.DotGameActivityTest.installStore;
import static com.evvodor.dotgame_fa.activities.DotGameActivityTest.next;
import static com.evvodor.dotgame_fa.activities.DotGameActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CoinsShopFragmentTest {

    @Before
    public void setUp() {
        Host.setUp();
        installStore();
    }

    @After
    public void unpaid() throws Exception {
        setPaid(false);
    }

    /** Test code only: the billing stand-in answers paid. */
    static void setPaid(boolean paid) throws Exception {
        // getDeclaredField reaches the private field, and setBoolean with a null target works only
        // because the field is static.
        Field field = BillingHelper.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    static DotGameActivity openShop(String coins) {
        DotGameActivity activity = Robolectric.buildActivity(DotGameActivity.class).setup().get();
        activity.findViewById(R.id.tab_coins).performClick();
        // Waits until the balance view exists and shows the expected coins text.
        Host.idleUntil(() -> activity.findViewById(R.id.your_coins_text) != null && text(activity, R.id.your_coins_text).contains(coins));
        return activity;
    }

    static String message() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // Returns null when the latest dialog has no message view, so callers can poll without an
        // exception; it still throws if no dialog has been shown yet.
        return message == null ? null : message.getText().toString();
    }

    /** The balance the server holds. */
    static String serverCoins(User user) {
        CoinsRequest request = new CoinsRequest();
        request.setUsername(user.getUsername());
        request.setPassword(user.getPassword());
        // A one-slot array holds the reply because the lambda can capture only effectively final
        // locals; the wait ends once a parsed reply arrives.
        CoinsResponse[] coins = new CoinsResponse[1];
        ApiClient.fetchCoins(RuntimeEnvironment.getApplication(), request, CoinsResponse.class, (h, r, e) -> coins[0] = r);
        Host.idleUntil(() -> coins[0] != null);
        return coins[0].getCoins();
    }

    @Test
    public void balanceUnpaidAndPaidPurchasesAndLinks() throws Exception {
        User user = signUp("Dara");
        // The balance view is matched in the local digits it displays, while serverCoins returns
        // the server's plain "100".
        DotGameActivity activity = openShop("١٠٠");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coins_container).getVisibility());

        activity.findViewById(R.id.coins70).performClick();
        // Unpaid, the purchase fails with the billing dialog and the server balance stays at 100.
        assertEquals(activity.getString(R.string.billing_failed), message());
        assertEquals("100", serverCoins(user));

        setPaid(true);
        activity.findViewById(R.id.coins160).performClick();
        // Paid, the 160 pack lifts the shown balance from 100 to 260, and the purchase is
        // consumed, so the inventory no longer holds it.
        Host.idleUntil(() -> text(activity, R.id.your_coins_text).contains("٢٦٠"));
        assertEquals(activity.getString(R.string.coins_added_properly), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getInventory().getPurchase("d_coins160"));

        activity.findViewById(R.id.support).performClick();
        // The support link starts an intent whose data URI uses the tg scheme.
        assertEquals("tg", next(activity).getData().getScheme());
    }

    /** err 1: the server does not know the player; the purchase stays unconsumed. */
    @Test
    public void unknownPlayerKeepsThePurchase() throws Exception {
        User user = signUp("Rana");
        // Changing only the saved password makes the server refuse the player while the app still
        // holds a session.
        user.setPassword("wrong");
        UserSession.saveUser(RuntimeEnvironment.getApplication(), user);
        DotGameActivity activity = openShop("٠");
        setPaid(true);
        activity.findViewById(R.id.coins300).performClick();
        String unknown = activity.getString(R.string.no_such_user);
        Host.idleUntil(() -> unknown.equals(message()));
        assertNotNull(activity.getInventory().getPurchase("d_coins300"));
    }

    /** The pay text's bytes, not its characters, fill whole cipher blocks: 6 bytes give one. */
    @Test
    public void encryptsPersianText() throws Exception {
        assertEquals(16, new AesCipher().encrypt("سکه").length);
    }
}
