package app.billing;

import android.content.Context;

import java.util.UUID;

/**
 * STAND-IN for the store's in-app billing service, which does not exist here. It answers unpaid:
 * every purchase fails (its result is a failure, its Purchase carries no token) and nothing is
 * owned. Only a test may set {@code paid}, to show the paid path: the purchase then succeeds, is
 * owned until consumed, and carries a fresh token.
 */
public class BillingHelper {

    public interface SetupListener {
        void onSetupFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(BillingResult result, Purchase purchase);
    }

    static boolean paid = false;

    private final String packageName;
    private final Inventory inventory = new Inventory();

    public BillingHelper(Context context) {
        packageName = context.getPackageName();
    }

    public void startSetup(SetupListener listener) {
        listener.onSetupFinished(new BillingResult(BillingResult.OK), inventory);
    }

    public void launchPurchaseFlow(String sku, PurchaseListener listener) {
        if (!paid) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.USER_CANCELED), new Purchase(packageName, sku, System.currentTimeMillis(), null));
            return;
        }
        Purchase purchase = new Purchase(packageName, sku, System.currentTimeMillis(), UUID.randomUUID().toString());
        inventory.add(purchase);
        listener.onPurchaseFinished(new BillingResult(BillingResult.OK), purchase);
    }

    public void consume(Purchase purchase, ConsumeListener listener) {
        inventory.remove(purchase.getSku());
        listener.onConsumeFinished(new BillingResult(BillingResult.OK), purchase);
    }
}
