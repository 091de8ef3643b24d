package app.billing;

/**
 * STAND-IN (see BillingHelper): one purchase of a product.
 */
public class Purchase {

    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final String token;

    Purchase(String packageName, String sku, long purchaseTime, String token) {
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.token = token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }
}
