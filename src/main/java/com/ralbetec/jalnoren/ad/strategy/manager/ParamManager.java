/*
 * Singleton holding three concurrent maps keyed by "tag_key": the placement, the caller's ad param
 * and the load manager. Each save and lookup builds the same composite key, so data saved for one
 * tag and key is found only under exactly that pair. Each save replaces what was stored for the
 * pair before.
 */
package com.ralbetec.jalnoren.ad.strategy.manager;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The placement, the caller's param and the load manager of each (placement tag, key).
 */
public class ParamManager {
    private static final ParamManager instance = new ParamManager();
    private final Map<String, AdPlacement> placements = new ConcurrentHashMap<>();
    private final Map<String, AdParam.Base> bases = new ConcurrentHashMap<>();
    private final Map<String, BaseAdManager> adManagers = new ConcurrentHashMap<>();

    public static ParamManager getInstance() {
        return instance;
    }

    private static String key(String tag, String key) {
        // For example, tag "home" and key "k1" give "home_k1".
        return tag + "_" + key;
    }

    public void savePlacement(String tag, String key, AdPlacement placement) {
        placements.put(key(tag, key), placement);
    }

    public AdPlacement getPlacement(String tag, String key) {
        // Returns null when nothing was saved for the pair or it was cleared.
        return placements.get(key(tag, key));
    }

    public void clearPlacement(String tag, String key) {
        placements.remove(key(tag, key));
    }

    public void saveBase(String tag, String key, AdParam.Base base) {
        bases.put(key(tag, key), base);
    }

    /**
     * The param saveBase stored.
     */
    public AdParam.Base getParam(String tag, String key) {
        return bases.get(key(tag, key));
    }

    public void clearBase(String tag, String key) {
        bases.remove(key(tag, key));
    }

    public BaseAdManager getAdManager(String tag, String key) {
        return adManagers.get(key(tag, key));
    }

    public void putAdManager(String tag, String key, BaseAdManager adManager) {
        adManagers.put(key(tag, key), adManager);
    }
}
