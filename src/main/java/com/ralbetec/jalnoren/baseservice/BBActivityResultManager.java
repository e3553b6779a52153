/*
 * One shared instance receives the activity results that modules pass to it and writes each to the
 * log.
 */
package com.ralbetec.jalnoren.baseservice;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Activity results the app's modules send out, such as 9009 ("ads removed": 1 removed, 0 not). No
 * part of this program listens for them, so each is written to the log.
 */
public final class BBActivityResultManager {
    private static final String TAG = "BBActivityResult";
    private static final BBActivityResultManager INSTANCE = new BBActivityResultManager();

    private BBActivityResultManager() {
    }

    public static BBActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The line holds the request code, result code and activity; the data Intent is not read,
        // so its extras never appear.
        Log.i(TAG, "request " + requestCode + " result " + resultCode + " in " + activity);
    }
}
