/*
 * Holds the identifier of the app_name string resource as a constant.
 */
package com.github.teldevio.circleprogress;

public final class R$string {
    public static final int app_name = 2131886148;

    private R$string() {
    }
}
