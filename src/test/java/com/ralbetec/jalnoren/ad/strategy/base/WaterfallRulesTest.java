/*
 * Runs an interstitial load manager over placements built by AdTestSupport and checks how the
 * waterfall ends, through the Load listener's result and the event strings collected in the shared
 * events list. Each test builds its own placement with units, a price and extra placement JSON
 * such as hierarchyIntervalMs, totalOverLoadTimeMs or enableCache, then waits with await until the
 * load reports. JUnit creates a fresh instance for every test, so id and load are new each time,
 * and AdTestSupport.init runs before each test.
 */
package com.ralbetec.jalnoren.ad.strategy.base;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.events;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.newId;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.placement;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.mangguo.MangguoProvider;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialAdLoadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The waterfall's rules, through an interstitial placement. WEMEDIA has no adapter here; MANGGUO's
 * test adapter never answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new id per test instance, so every test asks getOrCreate for the manager under its own
     * placement id rather than one left by an earlier test.
     */
    private final String id = newId();
    /**
     * Collects the outcome of each load: done, error, the winning unit and a load count that the
     * cache test reads.
     */
    private final AdTestSupport.Load load = new AdTestSupport.Load();

    @Before
    public void setUp() {
        AdTestSupport.init();
    }

    private void load(AdPlacement placement) {
        // Every test loads through this one call, so only the placement differs between tests.
        InterstitialAdLoadManager.getOrCreate(context, id, "home").loadAd(context, placement, new AdParam.Interstitial(), load, false);
    }

    /**
     * Counts event strings by prefix; "load {" matches a provider load request with its JSON
     * payload and not "load_fail".
     */
    private long count(String prefix) {
        return events.stream().filter(e -> e.startsWith(prefix)).count();
    }

    @Test
    public void aFailedUnitGivesWayToTheNextLayer() {
        // The WEMEDIA unit has no adapter, so it fails with 302 and the waterfall moves on to the
        // ADMOB unit, which wins.
        load(placement(id, 2, "", unit("WEMEDIA", "absent", 3f), unit("ADMOB", "admob", 2f)));
        assertTrue(await(load::done));
        assertNull(load.error);
        assertEquals("admob", load.unit.getUnitId());
        // The failure is still reported as a load_fail event that names the absent unit and code
        // 302.
        assertTrue(events.stream().anyMatch(e -> e.startsWith("load_fail") && e.contains("\"adUnitId\":\"absent\"") && e.contains("\"code\":\"302\"")));
    }

    @Test
    public void anAbsentAdapterFailsTheLoadWith302() {
        // With no other unit to fall back on, the whole load fails with the same 302 error and its
        // provider-named message.
        load(placement(id, 2, "", unit("WEMEDIA", "absent", 3f)));
        assertTrue(await(load::done));
        assertEquals("302", load.error.getCode());
        assertEquals("WEMEDIA Adapter does not exist", load.error.getMsg());
    }

    @Test
    public void theLayerIntervalStartsTheNextLayerWhileOneWaits() {
        // MangguoProvider.requests is static and shared by every test, so the count is read before
        // the load and compared as a difference.
        int before = MangguoProvider.requests.get();
        // MANGGUO never answers; after the 300 ms layer interval the ADMOB layer starts without
        // waiting for it and wins.
        load(placement(id, 2, "\"hierarchyIntervalMs\":300", unit("MANGGUO", "silent", 3f), unit("ADMOB", "admob", 2f)));
        assertTrue(await(load::done));
        assertEquals("admob", load.unit.getUnitId());
        // Exactly one more MANGGUO request shows the silent unit was asked once and not retried
        // while ADMOB loaded.
        assertEquals(before + 1, MangguoProvider.requests.get());
    }

    @Test
    public void theOverallTimeoutFailsAWaitingLoadWith301() {
        // With no layer interval, the load waits on the silent MANGGUO layer until the 300 ms
        // overall timeout fails it with 301.
        load(placement(id, 2, "\"totalOverLoadTimeMs\":300", unit("MANGGUO", "silent", 3f), unit("ADMOB", "admob", 2f)));
        assertTrue(await(load::done));
        assertEquals("301", load.error.getCode());
        // No "load {" event names the admob unit, so the second layer was never requested.
        assertTrue(events.stream().noneMatch(e -> e.startsWith("load {") && e.contains("\"adUnitId\":\"admob\"")));
    }

    @Test
    public void aCachedAdIsReplayedWithoutANewRequest() {
        // With enableCache set, the first load makes one provider request and its ad is kept for
        // the next load of the same placement.
        AdPlacement placement = placement(id, 2, "\"enableCache\":true", unit("ADMOB", "admob", 2f));
        load(placement);
        assertTrue(await(load::done));
        assertEquals(1, count("load {"));
        load(placement);
        // The second load is awaited through the load count, since done is already true from the
        // first.
        assertTrue(await(() -> load.loads == 2));
        assertEquals("admob", load.unit.getUnitId());
        // Still one provider load after two loads: the second was answered from the cache.
        assertEquals(1, count("load {"));
        // The replay is also reported as a waterfall_load_success event carrying reason 17.
        assertTrue(await(() -> events.stream().anyMatch(e -> e.startsWith("waterfall_load_success") && e.contains("\"reason\":17"))));
    }
}
