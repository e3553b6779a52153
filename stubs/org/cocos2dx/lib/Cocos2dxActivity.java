/*
 * Stand-in for the game engine's own activity (the host that the app's modules plug into). It is a
 * plain activity with an empty frame for the game's view; it is the launcher and home activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no game view here, whereas the engine's activity builds its GL view.
        setContentView(new FrameLayout(this));
    }
}
