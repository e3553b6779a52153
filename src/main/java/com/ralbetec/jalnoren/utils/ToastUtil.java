package com.ralbetec.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

/** Short messages to the user, from string resources. */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToastShort(int resId) {
        HandlerUtil.runOnUiThread(() -> Toast.makeText(App.get(), resId, Toast.LENGTH_SHORT).show());
    }

    public static void showToastLong(String msg) {
        HandlerUtil.runOnUiThread(() -> Toast.makeText(App.get(), msg, Toast.LENGTH_LONG).show());
    }
}
