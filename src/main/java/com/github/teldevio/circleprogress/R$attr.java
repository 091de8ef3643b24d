/*
 * Integer identifiers for the attributes of the circle progress view, each equal to the entry of
 * R$styleable.CircleProgressView that has the same name.
 */
package com.github.teldevio.circleprogress;

public final class R$attr {
    public static final int circleProgressColor = 2130968771;
    public static final int circleProgressStartAngle = 2130968772;
    public static final int circleProgressStartAnimation = 2130968773;
    public static final int circleProgressStartAnimationDuration = 2130968774;
    public static final int circleProgressText = 2130968775;
    public static final int circleProgressTextColor = 2130968776;
    public static final int circleProgressTextSize = 2130968777;
    public static final int circleProgressThickness = 2130968778;
    public static final int circleProgressValue = 2130968779;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private R$attr() {
    }
}
