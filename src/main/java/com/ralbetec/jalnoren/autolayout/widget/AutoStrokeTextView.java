/*
 * A TextView whose setStrokeText sets the text exactly as setText does, with no outline drawn.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view for outlined text: here the text itself, drawn plainly. */
public class AutoStrokeTextView extends TextView {
    public AutoStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeText(String text) {
        setText(text);
    }
}
