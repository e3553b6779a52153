/*
 * Shows a dialog whose whole content is a default indeterminate ProgressBar. Because the
 * constructor is private, Builder.create is the only way to get one, and it is bound to the given
 * activity.
 */
package com.jalnoren.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** A spinner over the page while work goes on. */
public class LoadingDialog extends Dialog {
    private LoadingDialog(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
    }

    public static class Builder {
        public LoadingDialog create(Activity activity) {
            return new LoadingDialog(activity);
        }
    }
}
