/*
 * Subclasses supply onClick; the title is fixed at construction and has no setter.
 */
package com.ralbetec.jalnoren.ds.base.widget;

/** A button of a debug page. */
public abstract class WidgetButton {
    private final String title;

    public WidgetButton(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public abstract void onClick();
}
