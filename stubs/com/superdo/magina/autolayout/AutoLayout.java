/*
 * Stand-in for the magina autolayout screen scaling (not served here): one design unit is one pixel,
 * as the stand-in layouts and LayoutUtil do not scale.
 */
package com.superdo.magina.autolayout;

public final class AutoLayout {
    private AutoLayout() {
    }

    /** Pixels per design unit. */
    public static float getUnitSize() {
        return 1f;
    }
}
