package app.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN (see BillingHelper): the purchases owned and not yet consumed, by product id.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    /**
     * Null when the product is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void add(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void remove(String sku) {
        purchases.remove(sku);
    }
}
