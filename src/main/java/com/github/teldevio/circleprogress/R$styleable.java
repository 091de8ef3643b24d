/*
 * Groups the CircleProgressView attributes: an array of attribute identifiers, plus constants
 * giving each attribute's position in the array that a styled-attribute lookup returns.
 */
package com.github.teldevio.circleprogress;

public final class R$styleable {
    /**
     * The entries follow the same order as R$attr, and the index constants below point at these
     * positions; for example, circleProgressValue is read from index 8.
     */
    public static final int[] CircleProgressView = new int[]{2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779};
    /**
     * The indices run from 0 to 8 in array order, so reordering the array without renumbering them
     * would read the wrong attribute.
     */
    public static final int CircleProgressView_circleProgressColor = 0;
    public static final int CircleProgressView_circleProgressStartAngle = 1;
    public static final int CircleProgressView_circleProgressStartAnimation = 2;
    public static final int CircleProgressView_circleProgressStartAnimationDuration = 3;
    public static final int CircleProgressView_circleProgressText = 4;
    public static final int CircleProgressView_circleProgressTextColor = 5;
    public static final int CircleProgressView_circleProgressTextSize = 6;
    public static final int CircleProgressView_circleProgressThickness = 7;
    public static final int CircleProgressView_circleProgressValue = 8;

    private R$styleable() {
    }
}
