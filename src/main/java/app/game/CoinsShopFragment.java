/*
 * Coin store screen: shows the player's coin balance, starts store purchases through the hosting
 * DotGameActivity, and reports finished purchases to the game server. The balance is first read
 * from the "coins" preferences and then refreshed by a COINS request; each COINS reply and each
 * successful BUYCOINS reply that carries a coin count overwrites both the stored value and the
 * label. A purchase starts at a store button calling DotGameActivity.purchaseItem. startPurchase
 * sends it as an encrypted Pay record through sendPurchase, and the reply is handled in
 * onResponse. There the store item is consumed on success and on error codes 3 and 4, and the
 * balance is requested again.
 */
package app.game;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.billing.BillingResult;
import app.billing.Inventory;
import app.billing.Purchase;
import dialogs.MessageDialog;
import network.ApiClient;
import app.server.ServerConfig;
import session.UserSession;
import app.utils.AppUtils;
import app.utils.AesCipher;

import com.android.volley.VolleyError;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.DotGameActivity;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.BuyCoinsRequest;
import com.evvodor.dotgame_fa.common.model.BuyCoinsResponse;
import com.evvodor.dotgame_fa.common.model.CoinsRequest;
import com.evvodor.dotgame_fa.common.model.CoinsResponse;
import com.evvodor.dotgame_fa.common.model.Pay;

public class CoinsShopFragment extends Fragment implements View.OnClickListener, ApiClient.ResponseCallback {

    /**
     * Loading dialog shown while a BUYCOINS request is pending; showPurchaseDialog replaces it on
     * each call and onResponse closes it.
     */
    private Dialog purchaseDialog;
    private int okResultCode = 1;
    private int failedResultCode = 2;
    /**
     * Each of the four store buttons maps to one SKU in onClick; the support and channel buttons
     * open fixed addresses instead.
     */
    private Button coins300Button, coins70Button, coins160Button, coins450Button, supportButton, channelButton;
    private TextView coinsText;
    /**
     * Last known balance: loaded from preferences in onViewCreated (0 when nothing is stored) and
     * replaced by each reply that applyCoinsResponse accepts.
     */
    private Integer coinsCount;
    /**
     * Made visible by refreshSupportVisibility once billing is ready, and again after a successful
     * purchase; no code here hides it.
     */
    private View coinsContainer;


    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment;
     * callers use newInstance.
     */
    public CoinsShopFragment() {

    }

    /**
     * Shows the loading dialog, copies package name, purchase time, SKU and token from the store
     * purchase into a Pay object and serializes it to JSON. When a user is logged in, it sends
     * that JSON encrypted, together with the stored username and password, as a BUYCOINS request
     * whose reply reaches onResponse. Any exception while building or sending shows the
     * cannot_purchase_item message.
     */
    private void sendPurchase(Purchase purchase) {
        showPurchaseDialog();
        try {
            Pay pay = new Pay();
            pay.setPackageName(purchase.getPackageName());
            pay.setPurchaseTime(purchase.getPurchaseTime());
            pay.setSku(purchase.getSku());
            pay.setToken(purchase.getToken());
            String payJson = AppUtils.toJson(pay);
            if (UserSession.isLoggedIn(getContext())) {
                User user = UserSession.getUser(getContext());
                BuyCoinsRequest buyCoinsRequest = new BuyCoinsRequest();
                buyCoinsRequest.setUsername(user.getUsername());
                buyCoinsRequest.setPassword(user.getPassword());
                AesCipher payEncoder = new AesCipher();
                // The Pay JSON is encrypted with AesCipher and hex-encoded, so the pay field
                // carries a hex string rather than raw JSON.
                buyCoinsRequest.setPay(payEncoder.toHex(payEncoder.encrypt(payJson)));
                ApiClient.buyCoins(getContext(), buyCoinsRequest, BuyCoinsResponse.class, this);

            }
        } catch (Exception e) {
            showToast(getString(R.string.cannot_purchase_item));
        }

    }

    /**
     * Reads the balance that applyCoinsResponse caches under key "coins" in the private "coins"
     * preferences, returning 0 when none is stored; needs an attached activity.
     */
    private Integer loadSavedCoins() {


        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("coins", android.content.Context.MODE_PRIVATE);
        return sharedpreferences.getInt("coins", 0);
    }

    /**
     * Starts an asynchronous balance request only when a user is logged in; the reply arrives in
     * onResponse under COINS. Without a session nothing is sent and the cached value stays on
     * screen.
     */
    private void requestCoins() {
        if (UserSession.isLoggedIn(getActivity())) {
            User user = UserSession.getUser(getActivity());
            CoinsRequest request = new CoinsRequest();
            request.setUsername(user.getUsername());
            request.setPassword(user.getPassword());
            ApiClient.fetchCoins(getActivity(), request, CoinsResponse.class, this);
        }
    }

    /**
     * Factory that attaches an empty argument bundle to a new instance.
     */
    public static CoinsShopFragment newInstance() {
        Bundle args = new Bundle();
        CoinsShopFragment fragment = new CoinsShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_coins_shop, container, false);

    }

    /**
     * Parses the reply's coin string to an int, stores it under "coins" for loadSavedCoins and
     * rewrites the label with localized digits; a reply of "120" becomes the coins label, " : ",
     * then 120 in Arabic digits and the coin unit. A null reply or null count is ignored, and a
     * non-numeric count throws NumberFormatException, which is caught before anything is saved, so
     * the old balance stays. BuyCoinsResponse replies also pass through here, so that type is a
     * CoinsResponse.
     */
    private void applyCoinsResponse(CoinsResponse response) {
        if (response != null && response.getCoins() != null) {
            try {
                coinsCount = Integer.valueOf(response.getCoins());
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences("coins", android.content.Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("coins", coinsCount);
                // commit writes synchronously, so the new balance is on disk before the label
                // changes.
                editor.commit();
                coinsText.setText(getString(R.string.coins) + " : " + AppUtils.toArabicDigits(coinsCount + " " + getString(R.string.coin_unit)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the last billing result and purchase stored on the DotGameActivity; when either is
     * null nothing happens, a failed result shows billing_failed, and otherwise the purchase is
     * sent to the server. The casts are unconditional, so the host must be a DotGameActivity.
     */
    public void startPurchase() {
        BillingResult billingResult = ((DotGameActivity) getActivity()).getBillingResult();
        Purchase purchase = ((DotGameActivity) getActivity()).getPurchase();
        if (billingResult != null && purchase != null) {
            if (!billingResult.isFailure()) {
                sendPurchase(purchase);

            } else {
                String errResponse = getString(R.string.billing_failed);
                showToast(errResponse);
            }
        }
    }

    public void onPurchaseMessage(String errMsg) {
        getView();
    }

    /**
     * Wires all six buttons to onClick, shows the cached balance at once, starts a server refresh
     * and shows the store container if billing is already ready.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        coinsContainer = view.findViewById(R.id.coins_container);
        coins70Button = view.findViewById(R.id.coins70);
        coins160Button = view.findViewById(R.id.coins160);
        coins450Button = view.findViewById(R.id.coins450);
        coins300Button = view.findViewById(R.id.coins300);
        coins70Button.setOnClickListener(this);
        coins160Button.setOnClickListener(this);
        coins450Button.setOnClickListener(this);
        coins300Button.setOnClickListener(this);
        coinsCount = loadSavedCoins();
        // The request is only started here; the label set below shows the cached value until
        // applyCoinsResponse replaces it.
        requestCoins();

        coinsText = view.findViewById(R.id.your_coins_text);
        coinsText.setText(getString(R.string.coins) + " : " + AppUtils.toArabicDigits(coinsCount + " " + getString(R.string.coin_unit)));
        supportButton = view.findViewById(R.id.support);
        channelButton = view.findViewById(R.id.channel);
        supportButton.setOnClickListener(this);
        channelButton.setOnClickListener(this);
        refreshSupportVisibility();


    }

    /**
     * Shows the store container only when the host is a DotGameActivity that already has both a
     * billing result and an inventory; in every other case the visibility is left unchanged.
     */
    public void refreshSupportVisibility() {
        if (!(getActivity() instanceof DotGameActivity)) {
            return;
        }
        BillingResult billingResult = ((DotGameActivity) getActivity()).getBillingResult();
        Inventory inventory = ((DotGameActivity) getActivity()).getInventory();
        if (billingResult == null || inventory == null) {
            return;
        }
        coinsContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the text in a MessageDialog over the host activity, not in a Toast.
     */
    void showToast(String response) {

        MessageDialog messageDialog = new MessageDialog();
        messageDialog.show(getActivity(), response, false);
    }

    /**
     * Closes the loading dialog only if one was created and is still showing.
     */
    void dismissPurchaseDialog() {
        if (purchaseDialog != null && purchaseDialog.isShowing()) {
            purchaseDialog.dismiss();
        }
    }

    /**
     * Builds a new untitled dialog with a transparent background around the loading layout and
     * shows it; the field then refers to this new dialog.
     */
    void showPurchaseDialog() {
        View content = getActivity().getLayoutInflater().inflate(R.layout.layout_loading_dialog, null, false);
        purchaseDialog = new Dialog(getContext(), R.style.LoadingDialogTheme);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        purchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        purchaseDialog.setContentView(content);
        purchaseDialog.show();
    }

    /**
     * Each store button passes its own SKU to DotGameActivity.purchaseItem, and the click is
     * ignored when the host is another activity. The support and channel buttons open fixed
     * addresses with ACTION_VIEW.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.coins70) {
            if (getActivity() instanceof DotGameActivity) {
                ((DotGameActivity) getActivity()).purchaseItem("d_coins70");
            }
        } else if (v.getId() == R.id.coins160) {
            if (getActivity() instanceof DotGameActivity) {
                ((DotGameActivity) getActivity()).purchaseItem("d_coins160");
            }
        } else if (v.getId() == R.id.coins300) {
            if (getActivity() instanceof DotGameActivity) {
                ((DotGameActivity) getActivity()).purchaseItem("d_coins300");
            }
        } else if (v.getId() == R.id.coins450) {
            if (getActivity() instanceof DotGameActivity) {
                ((DotGameActivity) getActivity()).purchaseItem("d_coins450");
            }
        } else if (v.getId() == R.id.support) {
            // Any failure to start the view intent, such as ActivityNotFoundException when nothing
            // handles the address, is swallowed and the click does nothing.
            try {
                Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_support"));
                startActivity(telegramIntent);
            } catch (Exception ex) {
            }
        } else if (v.getId() == R.id.channel) {

            try {
                Intent channelIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel"));
                startActivity(channelIntent);
            } catch (Exception ex) {
            }
        }

    }

    /**
     * COINS replies update the balance only when there is no error. BUYCOINS replies always close
     * the loading dialog and stop when the activity has no inventory; otherwise they handle
     * success, a server error code or a network error, then request a fresh balance.
     */
    @Override
    public void onResponse(ServerConfig.RequestHandle handle, Object response, VolleyError error) {
        switch (handle) {
            case COINS:
                if (error == null) {
                    applyCoinsResponse((CoinsResponse) response);
                }
                break;
            case BUYCOINS:
                dismissPurchaseDialog();
                // Unconditional cast; the inventory is needed to look up the owned store purchase
                // by the SKU the server returns.
                Inventory inventory = ((DotGameActivity) getActivity()).getInventory();
                if (inventory == null) {
                    break;
                }
                if (error == null) {
                    BuyCoinsResponse buyCoinsResponse = (BuyCoinsResponse) response;
                    // On success the container is shown, the owned purchase for the returned SKU
                    // is consumed through the activity when the inventory holds it, the reply's
                    // coin count is applied and a toast confirms.
                    if (buyCoinsResponse.isResult()) {
                        coinsContainer.setVisibility(View.VISIBLE);
                        Purchase purchase2 = inventory.getPurchase(buyCoinsResponse.getSku());
                        if (purchase2 != null) {
                            ((DotGameActivity) getActivity()).consumeItem(purchase2);
                        }
                        applyCoinsResponse(buyCoinsResponse);
                        AppUtils.showToast(getContext(), getString(R.string.coins_added_properly));
                    } else {
                        // Error codes: 1 shows no_such_user; 2 shows invalid_parameters only; 3
                        // shows invalid_parameters and consumes the purchase; 4 does the same and
                        // then also shows server_error. Any other code shows nothing.
                        int error1 = buyCoinsResponse.getErr();
                        switch (error1) {
                            case 2:
                                showToast(getString(R.string.invalid_parameters));
                                break;
                            case 3:
                                showToast(getString(R.string.invalid_parameters));
                                Purchase pendingPurchase = inventory.getPurchase(buyCoinsResponse.getSku());
                                if (pendingPurchase != null) {

                                    ((DotGameActivity) getActivity()).consumeItem(pendingPurchase);
                                }
                                break;
                            case 4:
                                showToast(getString(R.string.invalid_parameters));
                                Purchase purchase = inventory.getPurchase(buyCoinsResponse.getSku());
                                if (purchase != null) {
                                    ((DotGameActivity) getActivity()).consumeItem(purchase);
                                }
                                showToast(getString(R.string.server_error));
                                break;
                            case 1:
                                showToast(getString(R.string.no_such_user));
                                break;
                        }
                    }

                } else {
                    // On a network error nothing is consumed here.
                    showToast(getString(R.string.connection_error));
                }
                // Runs after every BUYCOINS outcome except a missing inventory, so the label is
                // refreshed from the server.
                requestCoins();
                break;

        }


    }
}
