/*
 * An eager singleton that keeps registered pages in order. Both methods lock the instance, so
 * modules may register from any thread; getPages returns a copy that later additions don't change,
 * and a page added twice is listed twice.
 */
package com.ralbetec.jalnoren.ds.base;

import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup;

import java.util.ArrayList;
import java.util.List;

/** The debug system: the debug pages that the modules register. */
public final class DebugSystemManager {
    private static final DebugSystemManager INSTANCE = new DebugSystemManager();

    private final List<PageWidgetGroup> pages = new ArrayList<>();

    private DebugSystemManager() {
    }

    public static DebugSystemManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPage(PageWidgetGroup page) {
        pages.add(page);
    }

    public synchronized List<PageWidgetGroup> getPages() {
        return new ArrayList<>(pages);
    }
}
