/*
 * Builds each network's provider once by reflection and caches it in a concurrent map keyed by
 * type, so later calls return that same instance.
 */
package com.ralbetec.jalnoren.ad.core.internal;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds each network's provider by its class name, one instance a type. A network whose adapter
 * module is not in the app gives null.
 */
public class AdProviderLoader {
    private static final Map<AdProviderType, BaseAdProvider> providers = new ConcurrentHashMap<>();

    public static BaseAdProvider loadAdProvider(Context context, AdProviderType adProviderType) {
        if (adProviderType == null) {
            return null;
        }
        // A cached provider skips reflection altogether.
        BaseAdProvider provider = providers.get(adProviderType);
        if (provider != null) {
            return provider;
        }
        try {
            provider = (BaseAdProvider) Class.forName(adProviderType.getProviderClassName()).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            return null;
        }
        // Two threads may each build an instance; putIfAbsent keeps whichever was stored first,
        // both callers return that one, and the other instance is dropped.
        BaseAdProvider existing = providers.putIfAbsent(adProviderType, provider);
        return existing != null ? existing : provider;
    }
}
