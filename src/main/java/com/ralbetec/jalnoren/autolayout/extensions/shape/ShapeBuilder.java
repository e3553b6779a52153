/*
 * Wraps a single GradientDrawable: each setter changes it and returns the builder, and build
 * either sets it on a view or returns it.
 */
package com.ralbetec.jalnoren.autolayout.extensions.shape;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.jalnoren.app.App;

/** Builds a rounded shape drawable (fill, border, gradient) and sets it as a view's background. */
public final class ShapeBuilder {
    private final GradientDrawable drawable = new GradientDrawable();

    private ShapeBuilder() {
    }

    public static ShapeBuilder create() {
        return new ShapeBuilder();
    }

    public ShapeBuilder radius(float radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    /**
     * colorRes is a color resource id resolved through the App context, not a color value.
     */
    public ShapeBuilder solid(int colorRes) {
        drawable.setColor(App.get().getColor(colorRes));
        return this;
    }

    public ShapeBuilder stroke(float width, int colorRes) {
        // The width is rounded to whole pixels, so 1.5 becomes 2.
        drawable.setStroke(Math.round(width), App.get().getColor(colorRes));
        return this;
    }

    /** A gradient of colors along orientation, at positions (null: evenly spread). */
    public ShapeBuilder gradient(GradientDrawable.Orientation orientation, int[] colors, float[] positions) {
        drawable.setOrientation(orientation);
        // setColors replaces any solid color set earlier.
        drawable.setColors(colors, positions);
        return this;
    }

    /**
     * Both build methods hand out the same drawable, so a builder used for two views gives them
     * one shared background.
     */
    public void build(View view) {
        view.setBackground(drawable);
    }

    public GradientDrawable build() {
        return drawable;
    }
}
