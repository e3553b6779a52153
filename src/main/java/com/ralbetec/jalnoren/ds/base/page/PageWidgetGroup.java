/*
 * Subclasses implement init() to call addWidget for each button. getWidgets runs init() only on
 * its first call, under the instance lock, and hands out copies. built is set before init() runs,
 * so an init() that throws is not retried.
 */
package com.ralbetec.jalnoren.ds.base.page;

import com.ralbetec.jalnoren.ds.base.widget.WidgetButton;

import java.util.ArrayList;
import java.util.List;

/** A debug page: a titled group of buttons, which init() adds when the page is first opened. */
public abstract class PageWidgetGroup {
    private final String title;
    private final List<WidgetButton> widgets = new ArrayList<>();
    private boolean built;

    public PageWidgetGroup(String title, String desc) {
        this.title = title;
    }

    public abstract void init();

    protected void addWidget(WidgetButton widget) {
        widgets.add(widget);
    }

    public String getTitle() {
        return title;
    }

    public synchronized List<WidgetButton> getWidgets() {
        if (!built) {
            built = true;
            init();
        }
        return new ArrayList<>(widgets);
    }
}
