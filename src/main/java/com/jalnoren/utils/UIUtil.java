package com.jalnoren.utils;

import com.jalnoren.app.App;

public final class UIUtil {
    private UIUtil() {
    }

    public static String getString(int resId) {
        return App.get().getString(resId);
    }
}
