/*
 * Runs the main screen: three tab labels switch one fragment holder between profile, scoreboard
 * and coins shop, and a badge opens notifications. Startup shows a placeholder, fetches the
 * profile, starts billing setup only when the store app is found, and forwards any invitation in
 * the launching intent to FatherGameActivity. The profile, billing result, inventory and last
 * purchase live in fields that the getters expose. Purchase and consume callbacks update those
 * fields before calling coinsShopFragment. onResume refreshes the count on the notes badge.
 */
package com.evvodor.dotgame_fa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.DotProfileResponse;
import com.evvodor.dotgame_fa.common.response.FcmMessage;

import app.billing.BillingHelper;
import app.billing.BillingResult;
import app.billing.Inventory;
import app.billing.Purchase;
import app.game.CoinsShopFragment;
import app.game.PlaceholderFragment;
import app.game.ProfileFragment;
import app.game.ScoreboardFragment;
import app.server.ServerConfig;
import app.utils.AppUtils;
import network.ApiClient;
import session.UserSession;

/**
 * Main screen: the profile, scoreboard and coins-shop tabs. It loads the player's profile, sets
 * up billing when the store is installed, and hands an invitation ("fcm" extra) to the game.
 */
public class DotGameActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True while this screen is in front.
     */
    public static boolean isRunning = false;

    /**
     * Null until the first successful profile reply; loadProfile uses that null to tell the first
     * load from a refresh.
     */
    private DotProfileResponse profile;
    /**
     * Stays null when the store is not installed, since it is only created in onCreate after that
     * check.
     */
    private BillingHelper billingHelper;
    /**
     * Written by the setup, purchase and consume callbacks, so it holds whichever of them finished
     * last.
     */
    private BillingResult billingResult;
    private Inventory inventory;
    private Purchase purchase;

    /**
     * Each tab's fragment is built once, and showTab reuses the same instance every time that tab
     * is chosen.
     */
    private final ProfileFragment profileFragment = ProfileFragment.newInstance();
    private final ScoreboardFragment scoreboardFragment = ScoreboardFragment.newInstance();
    private final CoinsShopFragment coinsShopFragment = CoinsShopFragment.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dot_game);
        // Titles are read by the same index as tabs, so the array needs at least three entries, in
        // the order profile, score, coins.
        String[] titles = getResources().getStringArray(R.array.profilesTab);
        int[] tabs = {R.id.tab_profile, R.id.tab_score, R.id.tab_coins};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = findViewById(tabs[i]);
            tab.setText(titles[i]);
            tab.setOnClickListener(this);
        }
        findViewById(R.id.notes_badge).setOnClickListener(this);
        // The profile tab shows once the profile has loaded.
        showTab(new PlaceholderFragment());
        loadProfile();
        if (AppUtils.isBazaarInstalled(this)) {
            billingHelper = new BillingHelper(this);
            billingHelper.startSetup(new BillingHelper.SetupListener() {
                @Override
                public void onSetupFinished(BillingResult result, Inventory inv) {
                    billingResult = result;
                    inventory = inv;
                }
            });
        }
        // An invitation in the launching intent opens the game as soon as the screen is created.
        openInvitation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent() returns the newest intent after this activity is reused.
        setIntent(intent);
        openInvitation(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A static flag, so other code can check it without holding a reference to this activity.
        isRunning = true;
        AppUtils.findLastReadIndex(this, new AppUtils.IndexCallback() {
            @Override
            public void onIndex(int index) {
                TextView badge = findViewById(R.id.notes_badge);
                badge.setText(String.valueOf(index));
                // A count of zero hides the badge; for example, index 3 shows the badge with the
                // text "3".
                badge.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    /**
     * The game reads the invitation from its own intent.
     */
    private void openInvitation(Intent intent) {
        // The extra is removed after it is read, so handling the same intent object again does not
        // start the game a second time.
        FcmMessage fcm = (FcmMessage) intent.getSerializableExtra("fcm");
        if (fcm != null) {
            intent.removeExtra("fcm");
            Intent game = new Intent(this, FatherGameActivity.class);
            game.putExtra("type", 1);
            game.putExtra("fcm", fcm);
            startActivity(game);
        }
    }

    private void loadProfile() {
        User user = UserSession.getUser(this);
        if (user == null) {
            return;
        }
        ApiClient.fetchProfile(this, user, DotProfileResponse.class, new ApiClient.ResponseCallback<DotProfileResponse>() {
            @Override
            public void onResponse(ServerConfig.RequestHandle handle, DotProfileResponse response, VolleyError error) {
                // Failed replies and replies that arrive while the activity is finishing are
                // dropped, leaving the last profile in place.
                if (error != null || isFinishing()) {
                    return;
                }
                boolean first = profile == null;
                profile = response;
                // The first load may swap the placeholder for the profile tab. Later loads tell
                // the profile fragment to refresh and pass it the new last-played list.
                if (first) {
                    // Unless the player has opened another tab meanwhile.
                    if (getSupportFragmentManager().findFragmentById(R.id.tab_holder) instanceof PlaceholderFragment) {
                        showTab(profileFragment);
                    }
                } else {
                    profileFragment.refreshProfile();
                    profileFragment.updateLastPlayed(profile.getLastplayed());
                }
            }
        });
    }

    private void showTab(Fragment fragment) {
        // replace drops whatever fragment is in the holder, so only one tab shows at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_holder, fragment).commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tab_profile) {
            // Without a profile the tab is not switched yet; every click on this tab also reloads
            // the profile.
            if (profile != null) {
                showTab(profileFragment);
            }
            loadProfile();
        } else if (view.getId() == R.id.tab_score) {
            showTab(scoreboardFragment);
        } else if (view.getId() == R.id.tab_coins) {
            showTab(coinsShopFragment);
        } else if (view.getId() == R.id.notes_badge) {
            startActivity(new Intent(this, NotificationsActivity.class));
        }
    }

    public DotProfileResponse getProfile() {
        return profile;
    }

    public BillingResult getBillingResult() {
        return billingResult;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    /**
     * Needs billingHelper, which exists only when the store was found at startup. The result and
     * purchase are stored before coinsShopFragment.startPurchase is called, so both are already
     * set when it runs.
     */
    public void purchaseItem(String sku) {
        billingHelper.launchPurchaseFlow(sku, new BillingHelper.PurchaseListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase p) {
                billingResult = result;
                purchase = p;
                coinsShopFragment.startPurchase();
            }
        });
    }

    /**
     * Only the billing result is updated; purchase keeps the last purchased item.
     */
    public void consumeItem(Purchase p) {
        billingHelper.consume(p, new BillingHelper.ConsumeListener() {
            @Override
            public void onConsumeFinished(BillingResult result, Purchase consumed) {
                billingResult = result;
                coinsShopFragment.refreshSupportVisibility();
            }
        });
    }
}
