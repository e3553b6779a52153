package com.ralbetec.jalnoren.baseservice.utils;

import android.widget.Toast;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.utils.HandlerUtil;

/** Short messages to the user. */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToastShort(int resId) {
        showToastShort(App.get().getString(resId));
    }

    public static void showToastShort(String msg) {
        HandlerUtil.runOnUiThread(() -> Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show());
    }
}
