/*
 * Template for the app's screens: subclasses supply the view from initContentView and may override
 * the data and view steps, which run in a fixed order after setContentView.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalnoren.app.App;

/**
 * The app's own pages: on create the screen orientation is set, the content view made, then the
 * data read (initData) and the views filled from it (initView).
 */
public abstract class BaseAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenRotation();
        setContentView(initContentView());
        initData();
        initView();
    }

    protected abstract View initContentView();

    /** Follows the orientation of the app's home page. */
    protected void setScreenRotation() {
        Activity home = App.get().mainActivity;
        // Before the home activity exists, or after it is destroyed, the default orientation is
        // kept.
        if (home != null) setRequestedOrientation(home.getRequestedOrientation());
    }

    protected void initData() {
    }

    protected void initView() {
    }
}
