/*
 * Keeps modules in one static map, and every method synchronizes on the class, so registration and
 * lookup may happen on any thread.
 */
package com.ralbetec.jalnoren.base;

import com.jalnoren.base.AppModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The registry of the app's modules, by module name. */
public final class ModuleManager {
    /**
     * Insertion order is kept for all(); registering a name again replaces its module but keeps
     * its first position.
     */
    private static final Map<String, AppModule<?>> MODULES = new LinkedHashMap<>();

    private ModuleManager() {
    }

    public static synchronized void register(AppModule<?> module) {
        MODULES.put(module.getModuleName(), module);
    }

    public static synchronized boolean contain(String name) {
        return MODULES.containsKey(name);
    }

    public static synchronized AppModule<?> get(String name) {
        return MODULES.get(name);
    }

    /** The implementation of the module registered under name, or null when it is absent. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getImpl(String name) {
        AppModule<?> module = MODULES.get(name);
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
        // the result.
        return module == null ? null : (T) module.getModuleImpl();
    }

    public static synchronized List<AppModule<?>> all() {
        // Returns a copy, so callers may iterate while others register.
        return new ArrayList<>(MODULES.values());
    }
}
