package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToastShort(String msg) {
        Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show();
    }
}
