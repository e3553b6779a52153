/*
 * A LinearLayout with just the two-argument constructor that layout inflation calls, passing the
 * context and XML attributes on; it adds no behaviour of its own.
 */
package com.ralbetec.jalnoren.eshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The shop dialogs' button: a layout around the button's text, taking the taps. */
public class DialogButtonLayout extends LinearLayout {
    public DialogButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
