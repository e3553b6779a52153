/*
 * Shows the more-games wall over whatever activity is current. The home-page hook only sets a
 * global engine flag. showNineLogo picks the landscape or portrait wall view from the activity's
 * orientation and adds it full-size over the content frame. It passes onExit so the view can run
 * it when the wall closes. When no activity is current, nothing is shown and onExit is not run.
 */
package com.jalnoren.plugin.ninelogo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugin.ninelogo.view.NineLogoLandscapeMainView;
import com.jalnoren.plugin.ninelogo.view.NineLogoVerticalMainView;
import com.jalnoren.plugins.interfaces.INineLogo;

/** The more-games wall module: the game shows the wall over its activity; the play button leaves it. */
public class PluginNineLogo extends AppModule<INineLogo> implements INineLogo {

    public PluginNineLogo(Context context) {
        super(context);
    }

    @Override
    public String desc() {
        return "more-games wall";
    }

    @Override
    public INineLogo getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.NineLogo;
    }

    @Override
    public void onHomePageCreate(Activity activity, Bundle savedInstanceState) {
        // the home activity is the game engine's: a wall shown over it removes itself on exit
        AppGlobal.preLoadEngine = true;
    }

    @Override
    public void showNineLogo(Runnable onExit) {
        Activity activity = App.get().getCurAct();
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Each call adds a new wall view, so two calls stack two walls over the content.
        content.addView(landscape ? new NineLogoLandscapeMainView(activity, onExit)
                        : new NineLogoVerticalMainView(activity, onExit),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
