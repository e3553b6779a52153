/*
 * Builds the age gate from its intent extras and reports each answer through report, which looks
 * up VerifyCallbackHolder's callback at the moment of answering. show writes the extras that
 * onCreate reads back, so the key constants are shared between them.
 */
package com.jalnoren.plugin.ump.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.jalnoren.app.App;
import com.jalnoren.plugin.ump.R;
import com.jalnoren.plugin.ump.callback.VerifyResultCallback;
import com.jalnoren.plugin.ump.manager.UmpEventRecorder;
import com.jalnoren.plugin.ump.manager.UmpManager;
import com.jalnoren.plugin.ump.manager.VerifyCallbackHolder;

import java.util.Calendar;

/**
 * The age gate: the user picks a year of birth, or, when the close option shows, prefers not to say. The
 * answer goes to VerifyCallbackHolder's callback. An adult stays on this page, which then hosts the
 * consent form; an under-age answer closes it.
 */
public class BaseUmpVerifyActivity extends Activity {
    private static final String EXTRA_AGE = "age";
    private static final String EXTRA_DIALOG_STYLE = "dialogStyle";
    private static final String EXTRA_SHOW_CLOSE = "showClose";

    private boolean showClose;

    /** Opens the gate on the current activity; age is the age from which the user counts as adult. */
    public static void show(int age, boolean dialogStyle, boolean showClose) {
        Activity activity = App.get().getCurAct();
        activity.startActivity(new Intent(activity, BaseUmpVerifyActivity.class)
                .putExtra(EXTRA_AGE, age)
                .putExtra(EXTRA_DIALOG_STYLE, dialogStyle)
                .putExtra(EXTRA_SHOW_CLOSE, showClose));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The theme has to be set before super.onCreate to take effect; without the extra, the
        // gate comes up as a dialog.
        setTheme(intent.getBooleanExtra(EXTRA_DIALOG_STYLE, true)
                ? android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar
                : android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ump_verify_activity);
        // A dialog-style gate can't be dismissed by touching outside it.
        setFinishOnTouchOutside(false);
        UmpEventRecorder.recordLaunchScene();
        int adultAge = intent.getIntExtra(EXTRA_AGE, UmpManager.DEFAULT_AGE);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        NumberPicker year = findViewById(R.id.ump_verify_year);
        // Years run from BASE_YEAR to this year and start on this year, so the first reading is
        // age 0; the wheel doesn't wrap past either end.
        year.setMinValue(UmpManager.BASE_YEAR);
        year.setMaxValue(thisYear);
        year.setValue(thisYear);
        year.setWrapSelectorWheel(false);
        findViewById(R.id.ump_verify_confirm).setOnClickListener(v -> {
            // Age is a plain year difference that ignores month and day: picking the year 18
            // before this one gives 18, which counts as adult when adultAge is 18 or less.
            int age = thisYear - year.getValue();
            UmpEventRecorder.recordAgeSelected(age);
            boolean adult = age >= adultAge;
            report(adult, false);
            // Only an under-age answer finishes the page here, and only after report, so the
            // callback still gets a live activity.
            if (!adult) finish();
        });
        showClose = intent.getBooleanExtra(EXTRA_SHOW_CLOSE, false);
        View close = findViewById(R.id.ump_verify_close);
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> report(false, true));
    }

    /**
     * super isn't called, so back never closes the page; with the close option it reports
     * do-not-tell, and the page itself isn't finished here.
     */
    @Override
    public void onBackPressed() {
        // without the close option the user has to answer
        if (showClose) report(false, true);
    }

    /**
     * With no callback registered, the answer is dropped and the page stays as it is.
     */
    private void report(boolean adult, boolean doNotTell) {
        VerifyResultCallback callback = VerifyCallbackHolder.getInstance().getCallback();
        if (callback != null) callback.onVerifyResult(this, adult, doNotTell);
    }
}
