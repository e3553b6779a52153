/*
 * Base for open-app modules: a subclass implements open to act on the given context and param.
 */
package com.ralbetec.jalnoren.ad.core;

import android.content.Context;

/**
 * An "open app" module's entry: opens another app through that app's own SDK.
 */
public abstract class BaseAdOpenProvider {

    public abstract void open(Context context, BaseAdOpenParam param);
}
