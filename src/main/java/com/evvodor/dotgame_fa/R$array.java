/*
 * Holds the two array resource ids, type byte 0x03, entries 0 and 1.
 */
package com.evvodor.dotgame_fa;

public final class R$array {
    public static final int google_colors = 0x7f030000;
    public static final int profilesTab = 0x7f030001;

    private R$array() {}
}
