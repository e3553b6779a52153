/*
 * Builds the provider class named by the type through reflection and its no-argument constructor.
 * It returns null for a null type or for any failure to find, link or build the class, and unlike
 * AdProviderLoader it caches nothing, so each call makes a new instance.
 */
package com.ralbetec.jalnoren.ad.core.internal;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdOpenProviderType;
import com.ralbetec.jalnoren.ad.core.BaseAdOpenProvider;

/**
 * Finds an "open app" module's provider by its class name; null when the module is not in the app.
 */
public class AdOpenProviderLoader {

    public static BaseAdOpenProvider loadAdProvider(Context context, AdOpenProviderType type) {
        if (type == null) {
            return null;
        }
        try {
            return (BaseAdOpenProvider) Class.forName(type.getProviderClassName()).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
