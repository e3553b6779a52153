/*
 * Holds a touch listener that gives pressed feedback: the view scales to 0.9 on down and back to 1
 * on up or cancel, 100 ms each way.
 */
package com.ralbetec.jalnoren.utils;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/** Animations of the app's views. */
public final class BBAnimatorUtil {
    private static final float PRESSED_SCALE = 0.9f;

    private BBAnimatorUtil() {
    }

    /** Shrinks a view while it is pressed and plays the click sound on release; the click itself goes on. */
    public static class OnScaleAndSoundTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The masked action strips the pointer index, so extra fingers fall into default and
            // don't restart the shrink.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    // Sound plays on UP only, so a gesture cancelled by a parent stays silent but
                    // still scales back.
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    // fall through: the view grows back
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
                default:
                    break;
            }
            // Returning false lets the view's own touch handling see every event, which is what
            // keeps its click and pressed state working.
            return false;
        }
    }
}
