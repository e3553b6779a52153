package com.jalnoren.plugins.ad;

import android.content.Context;

import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.AppModuleName;

/**
 * The ad base module: its presence tells the other modules that the app shows ads (the home
 * page's remove-ads entry is offered only then). Issue 9 joins it to the ad facade AdManager.
 */
public class PluginAdBase extends AppModule<PluginAdBase> {
    public PluginAdBase(Context context) {
        super(context);
    }

    @Override
    public String desc() {
        return "ads";
    }

    @Override
    public PluginAdBase getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.AdBase;
    }
}
