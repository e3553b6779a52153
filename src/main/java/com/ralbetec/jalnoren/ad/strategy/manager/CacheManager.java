/*
 * Keeps one list of cached loads per placement id and key, joined as "placementId_key", sorted
 * best first. Each list serves as its own lock, and every read or change of it happens inside
 * synchronized(list). saveCache replaces any entry with the same unit id and hybrid type, then
 * re-sorts. The getters read the head or search by unit. pollCache, clearCacheUnit and
 * releaseCacheUnit remove entries and recompute the ratios. setMangguoPriority stores a tie-break
 * flag for one list, which later sorts use.
 */
package com.ralbetec.jalnoren.ad.strategy.manager;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.strategy.bean.AdCacheBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loaded ads of each (placement, key), best first: higher priority, then higher price. At the
 * same price to the cent, MANGGUO ads come first when the app has MANGGUO's copyright and last
 * otherwise. Each entry's ratio is the price of the entry after it.
 */
public class CacheManager {
    private static final CacheManager instance = new CacheManager();
    /**
     * Lists are created on first access through computeIfAbsent, so even a lookup leaves an empty
     * list behind for its key.
     */
    private final Map<String, List<AdCacheBean>> caches = new ConcurrentHashMap<>();
    /**
     * If there is no value here, no MANGGUO tie-break applies at all; true or false chooses which
     * side MANGGUO ads go to.
     */
    private final Map<String, Boolean> mangguoCopyright = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return instance;
    }

    private static String key(String placementId, String key) {
        // For example, placement "p1" and key "k" give "p1_k". Pairs such as ("a_b", "c") and
        // ("a", "b_c") map to the same list.
        return placementId + "_" + key;
    }

    private List<AdCacheBean> list(String placementId, String key) {
        return caches.computeIfAbsent(key(placementId, key), k -> new ArrayList<>());
    }

    private static AdPlacement.AdUnit unitOf(AdCacheBean bean) {
        // An entry with no helper has no unit, so it never matches a unit id.
        return bean.getHelper() == null ? null : bean.getHelper().getAdUnit();
    }

    /**
     * A unit id alone is not enough: the same unit id with another hybrid type is a separate
     * entry.
     */
    private static boolean isUnit(AdCacheBean bean, String unitId, int hybridType) {
        AdPlacement.AdUnit unit = unitOf(bean);
        return unit != null && unitId != null && unitId.equals(unit.getUnitId()) && unit.getHybridType() == hybridType;
    }

    public void saveCache(String placementId, String key, BaseHelper helper, AdParam.Base param, int cacheTimeMs, List<AdNativeBean> adObjects) {
        AdCacheBean bean = new AdCacheBean();
        bean.setHelper(helper);
        bean.setBase(param);
        // The objects are copied into a new list, so removing a shown object later leaves the
        // caller's list unchanged.
        bean.setAdObjects(adObjects != null ? new ArrayList<>(adObjects) : new ArrayList<>());
        bean.setCacheTime(cacheTimeMs);
        bean.setUpdateTime(System.currentTimeMillis());
        List<AdCacheBean> list = list(placementId, key);
        synchronized (list) {
            AdPlacement.AdUnit unit = helper == null ? null : helper.getAdUnit();
            if (unit != null) {
                // Keeps at most one entry per unit id and hybrid type in each list; the new load
                // replaces the older one.
                list.removeIf(old -> isUnit(old, unit.getUnitId(), unit.getHybridType()));
            }
            list.add(bean);
            sort(placementId, key, list);
        }
    }

    /**
     * The best entry, or null.
     */
    public AdCacheBean getCache(String placementId, String key) {
        List<AdCacheBean> list = list(placementId, key);
        synchronized (list) {
            // The best entry stays in the list; only pollCache takes entries out.
            return list.isEmpty() ? null : list.get(0);
        }
    }

    public AdCacheBean getCacheForUnit(String placementId, AdPlacement.AdUnit unit, String key) {
        if (unit == null) {
            return null;
        }
        List<AdCacheBean> list = list(placementId, key);
        synchronized (list) {
            for (AdCacheBean bean : list) {
                if (isUnit(bean, unit.getUnitId(), unit.getHybridType())) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Takes an entry out: the one after the best when skipTop, else the best one.
     */
    public AdCacheBean pollCache(String placementId, boolean skipTop, String key) {
        List<AdCacheBean> list = list(placementId, key);
        synchronized (list) {
            // For example, with [A, B, C], skipTop returns B and leaves [A, C]. If the list holds
            // only A, it returns null.
            int index = skipTop ? 1 : 0;
            if (list.size() <= index) {
                return null;
            }
            AdCacheBean bean = list.remove(index);
            // The entry before the removed one now has a new neighbour. In [A, B, C], removing B
            // changes A's ratio from B's price to C's.
            updateRatios(list);
            return bean;
        }
    }

    public void clearCache(String placementId, String key) {
        // Drops the whole list, and the next access creates a fresh empty one.
        caches.remove(key(placementId, key));
    }

    public void clearPlacementCache(String placementId, String key) {
        clearCache(placementId, key);
    }

    public void clearCacheUnit(String placementId, String key, String unitId, int hybridType) {
        List<AdCacheBean> list = list(placementId, key);
        synchronized (list) {
            list.removeIf(bean -> isUnit(bean, unitId, hybridType));
            updateRatios(list);
        }
    }

    /**
     * The shown ad object leaves its entry, so it is not shown twice.
     */
    public void recordCacheShow(String placementId, String key, String unitId, int hybridType, AdNativeBean shown, AdCacheBean cacheBean) {
        if (cacheBean != null && cacheBean.getAdObjects() != null && shown != null) {
            // Only the entry's object list shrinks. The entry itself stays until releaseCacheUnit
            // finds it empty.
            cacheBean.getAdObjects().remove(shown);
        }
    }

    /**
     * After a show, the unit's entry goes once no ad object is left in it.
     */
    public void releaseCacheUnit(String placementId, String key, String unitId, int hybridType) {
        List<AdCacheBean> list = list(placementId, key);
        synchronized (list) {
            // Entries that still hold objects stay, so a load that returned several ads can be
            // shown more than once.
            list.removeIf(bean -> isUnit(bean, unitId, hybridType) && (bean.getAdObjects() == null || bean.getAdObjects().isEmpty()));
            updateRatios(list);
        }
    }

    public void setMangguoPriority(String placementId, String key, boolean copyright) {
        // Stored before sorting, so sort reads the new value.
        mangguoCopyright.put(key(placementId, key), copyright);
        List<AdCacheBean> list = list(placementId, key);
        synchronized (list) {
            sort(placementId, key, list);
        }
    }

    private void sort(String placementId, String key, List<AdCacheBean> list) {
        Boolean copyright = mangguoCopyright.get(key(placementId, key));
        Collections.sort(list, new Comparator<AdCacheBean>() {
            @Override
            public int compare(AdCacheBean a, AdCacheBean b) {
                AdPlacement.AdUnit ua = unitOf(a);
                AdPlacement.AdUnit ub = unitOf(b);
                // Entries without a unit sort after those with one.
                if (ua == null || ub == null) {
                    return ua == null ? (ub == null ? 0 : 1) : -1;
                }
                if (ua.getPriority() != ub.getPriority()) {
                    // Higher priority comes first whatever the prices; for example, priority 5
                    // sorts before 3.
                    return ub.getPriority() - ua.getPriority();
                }
                // Prices are cut to whole cents, so 1.234 and 1.239 both give 123 and count as a
                // tie for the MANGGUO rule. The final compare still uses the exact prices.
                int centsA = (int) (ua.getPrice() * 100);
                int centsB = (int) (ub.getPrice() * 100);
                if (centsA == centsB && copyright != null) {
                    boolean ma = ua.getAdProviderType() == AdProviderType.MANGGUO;
                    boolean mb = ub.getAdProviderType() == AdProviderType.MANGGUO;
                    if (ma != mb) {
                        return ma == copyright ? -1 : 1;
                    }
                }
                // Otherwise the higher exact price goes first.
                return Float.compare(ub.getPrice(), ua.getPrice());
            }
        });
        updateRatios(list);
    }

    /**
     * Each entry's ratio is the next entry's unit price, or 0 for the last entry or when the next
     * one has no unit. For example, prices [3.0, 2.0, 1.5] give ratios [2.0, 1.5, 0].
     */
    private void updateRatios(List<AdCacheBean> list) {
        for (int i = 0; i < list.size(); i++) {
            AdPlacement.AdUnit next = i + 1 < list.size() ? unitOf(list.get(i + 1)) : null;
            list.get(i).setRatio(next != null ? next.getPrice() : 0f);
        }
    }
}
