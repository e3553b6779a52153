/*
 * The constructor installs an outline provider and turns on outline clipping, which is what keeps
 * the children inside the rounded shape.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/** A RelativeLayout with round ends: it and its children are clipped to a rounded rectangle. */
public class AutoRoundRelativeLayout extends RelativeLayout {
    public AutoRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A 300 by 100 view gets radius 50, so its short ends are full half-circles.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Math.min(view.getWidth(), view.getHeight()) / 2f);
            }
        });
        setClipToOutline(true);
    }
}
