/*
 * Keeps one map per network provider from each param object to its helper. getBaseHelper fills it
 * on demand from the subclass's createHelper, and removeHelper empties it.
 */
package com.ralbetec.jalnoren.ad.core;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A network adapter's entry. It gives one helper a param: the helper that loads the param is the
 * one that later shows, pauses and destroys it.
 */
public abstract class BaseAdProvider {
    /**
     * IdentityHashMap compares keys by reference, so a clone of a param gets its own helper;
     * entries are strong and stay until removeHelper.
     */
    private final Map<AdParam.Base, BaseHelper> helpers = Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * The helper for this param, made on first use; null when the network has none for its format.
     */
    public BaseHelper getBaseHelper(Context context, AdParam.Base param) {
        // Collections.synchronizedMap locks on the map itself, so holding that lock makes the
        // lookup and the put one step, and two threads asking for the same param get the same
        // helper.
        synchronized (helpers) {
            BaseHelper helper = helpers.get(param);
            if (helper == null) {
                helper = createHelper(context, param);
                // A null helper is not stored, so the next call asks createHelper again.
                if (helper != null) {
                    helpers.put(param, helper);
                }
            }
            return helper;
        }
    }

    /**
     * The helper already made for this param, or null.
     */
    public BaseHelper findHelper(AdParam.Base param) {
        return helpers.get(param);
    }

    public BaseHelper removeHelper(AdParam.Base param) {
        return helpers.remove(param);
    }

    protected abstract BaseHelper createHelper(Context context, AdParam.Base param);

    public abstract String getVersion();
}
