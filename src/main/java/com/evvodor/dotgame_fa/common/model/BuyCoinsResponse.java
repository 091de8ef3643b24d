package com.evvodor.dotgame_fa.common.model;

/**
 * Reply to a purchase: err 1 no such user, 2 invalid, 3 server error, 4 invalid purchase.
 */
public class BuyCoinsResponse extends CoinsResponse {
    private boolean result;
    private String sku;
    private int err;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }
}
