package app.billing;

/**
 * STAND-IN (see BillingHelper): the outcome of a billing call.
 */
public class BillingResult {

    static final int OK = 0;
    static final int USER_CANCELED = 1;

    private final int response;

    BillingResult(int response) {
        this.response = response;
    }

    public boolean isFailure() {
        return response != OK;
    }
}
