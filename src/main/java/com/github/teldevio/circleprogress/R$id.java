/*
 * Integer identifiers for the package's id resources, held as constants in a class that cannot be
 * instantiated.
 */
package com.github.teldevio.circleprogress;

public final class R$id {
    public static final int fadeIn = 2131296493;
    public static final int incremental = 2131296552;
    public static final int none = 2131296665;
    public static final int roll = 2131296728;
    public static final int thicknessExpand = 2131296843;

    private R$id() {
    }
}
