/*
 * Network helpers: a connectivity check, and a chained builder for form-encoded OkHttp request
 * bodies.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public final class NetUtil {
    private NetUtil() {
    }

    public static boolean isNetActive() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A form body (application/x-www-form-urlencoded) built parameter by parameter. */
    public static RequestBodyBuilder createRequestBody() {
        return new RequestBodyBuilder();
    }

    /**
     * Wraps FormBody.Builder, so parameters keep the order they were added in and repeated names
     * are all sent.
     */
    public static final class RequestBodyBuilder {
        private final FormBody.Builder form = new FormBody.Builder();

        /** A null value is sent empty. */
        public RequestBodyBuilder addParameter(String name, String value) {
            form.add(name, value == null ? "" : value);
            return this;
        }

        public RequestBody build() {
            return form.build();
        }
    }
}
