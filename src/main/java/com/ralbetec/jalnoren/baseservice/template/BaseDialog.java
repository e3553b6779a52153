/*
 * Adds nothing to Dialog; the theme id given to the constructor goes straight to Dialog's.
 */
package com.ralbetec.jalnoren.baseservice.template;

import android.app.Dialog;
import android.content.Context;

/** The base of the app's dialogs, on their theme. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
