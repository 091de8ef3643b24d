/*
 * Holds the details of one store purchase: package, time, product id and token. BuyCoinsRequest
 * carries it to the server in encrypted form as its pay field.
 */
package com.evvodor.dotgame_fa.common.model;

/**
 * A purchase, sent encrypted to the server.
 */
public class Pay {
    private String packageName;
    /**
     * A long, unlike the string fields around it.
     */
    private long purchaseTime;
    private String sku;
    private String token;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
