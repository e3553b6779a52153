/*
 * Checks that load limits block an interstitial load. Each test takes a fresh placement id and
 * seeds the limit managers under format 2 with shows, failed requests or a show time. It then
 * loads through InterstitialAdLoadManager and waits for the listener to settle. The result is
 * either the AdError's code and message, with 303 and 304 at placement level and 505 when every
 * unit is excluded, or the unit that was chosen.
 */
package com.ralbetec.jalnoren.ad.strategy.base;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.newId;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.placement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.AdLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.ShowIntervalManager;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialAdLoadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Caps, failure limits and show intervals refuse a load, or leave a unit out of it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadLimitsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the shared event list and starts the SDK again before each test.
        AdTestSupport.init();
    }

    private AdTestSupport.Load load(AdPlacement placement) {
        AdTestSupport.Load load = new AdTestSupport.Load();
        // The manager is looked up by placement id and "home", so repeated loads for one id go
        // through the same manager.
        InterstitialAdLoadManager.getOrCreate(context, placement.getPlacementId(), "home")
                .loadAd(context, placement, new AdParam.Interstitial(), load, false);
        // Blocks until the listener holds either a unit or an error.
        assertTrue(await(load::done));
        return load;
    }

    private static String admob(String unitId, String limits) {
        return "{\"unitId\":\"" + unitId + "\",\"adProviderType\":\"ADMOB\",\"price\":1" + (limits.isEmpty() ? "" : "," + limits) + "}";
    }

    private AdError refused(String limits) {
        String id = newId();
        // Two recorded shows under format 2 and unit "u" meet a cap of 2, so the load is refused.
        // Under a cap of 3, as in the last assertion, they stay below it.
        if (limits.contains("capsByDay") || limits.contains("capsByHour")) {
            AdLimitManager.getInstance(context).saveForShow(2, id, "u");
            AdLimitManager.getInstance(context).saveForShow(2, id, "u");
        }
        if (limits.contains("requestFailureLimitHour")) {
            // Two recorded placement requests reach a requestFailureLimitHour of 2.
            FailLimitManager.getInstance(context).recordPlacementRequest(2, id);
            FailLimitManager.getInstance(context).recordPlacementRequest(2, id);
        }
        if (limits.contains("showIntervalLimitMs")) {
            // A show recorded just now means the 60000 ms interval has not yet passed.
            ShowIntervalManager.getInstance().recordShowTime(context, id);
        }
        // The error is null when the placement loaded.
        return load(placement(id, 2, limits, admob("u", ""))).error;
    }

    @Test
    public void placementCapsFailureLimitAndIntervalRefuseTheLoad() {
        AdError day = refused("\"capsByDay\":2");
        assertEquals("303", day.getCode());
        assertEquals("Not satisfy the Cap configuration,placement show day cap error", day.getMsg());
        assertEquals("Not satisfy the Cap configuration,placement show hour cap error", refused("\"capsByHour\":2").getMsg());
        assertEquals("Not satisfy the Cap configuration,placement requestFail hour cap error", refused("\"requestFailureLimitHour\":2").getMsg());
        AdError interval = refused("\"showIntervalLimitMs\":60000");
        assertEquals("304", interval.getCode());
        assertEquals("Not satisfy the  Placing configuration,placement showInterval error", interval.getMsg());
        // Under its caps, the placement loads.
        assertNull(refused("\"capsByDay\":3,\"capsByHour\":3,\"requestFailureLimitHour\":3"));
    }

    @Test
    public void unitCapsFailureLimitsAndPacingLeaveTheUnitOut() {
        String id = newId();
        AdLimitManager.getInstance(context).saveForShow(2, id, "shownToday");
        AdLimitManager.getInstance(context).saveForShow(2, id, "paced");
        FailLimitManager.getInstance(context).recordSourceRequest(2, id, "failedRequests");
        FailLimitManager.getInstance(context).recordSourceShow(2, id, "failedShows");
        // Each unit is set up to hit one limit of 1 that is already reached. Only "free" is
        // expected to load, so all the others must be left out.
        String[] limited = {
                admob("shownToday", "\"capsByDay\":1,\"priority\":5"),
                admob("shownThisHour", "\"capsByHour\":1,\"priority\":5"),
                admob("failedRequests", "\"requestFailureLimitHour\":1,\"priority\":5"),
                admob("failedShows", "\"showFailureLimitHour\":1,\"priority\":5"),
                admob("paced", "\"showIntervalMs\":60000,\"priority\":5"),
                admob("", "\"priority\":5")};
        // Recorded after the units are built but before the load, so the hourly cap of 1 is
        // already reached when loading starts.
        AdLimitManager.getInstance(context).saveForShow(2, id, "shownThisHour");
        // Adds the unlimited unit at the end, after all the limited ones.
        String[] withFree = java.util.Arrays.copyOf(limited, limited.length + 1);
        withFree[limited.length] = admob("free", "");
        AdTestSupport.Load load = load(placement(id, 2, "", withFree));
        assertNull(load.error);
        assertEquals("free", load.unit.getUnitId());

        // A show that fails counts toward the unit's show-failure limit.
        String failing = newId();
        AdPlacement placement = placement(failing, 2, "", admob("failsToShow", "\"showFailureLimitHour\":1"));
        assertNull(load(placement).error);
        AdTestSupport.Shown shown = new AdTestSupport.Shown();
        // Showing with a null first argument is expected to fail rendering with code 312.
        InterstitialAdLoadManager.getOrCreate(context, failing, "home").show(null, shown);
        assertTrue(shown.got.contains("renderFail 312"));
        // The show failure is recorded without blocking, so the test waits until the fail record
        // appears.
        assertTrue(await(() -> FailLimitManager.getInstance(context).queryFailBean(failing, "failsToShow") != null));
        // The placement's only unit has now reached its show-failure limit of 1, so the same load
        // gives 505.
        assertEquals("505", load(placement).error.getCode());

        String other = newId();
        AdLimitManager.getInstance(context).saveForShow(2, other, "shownToday");
        // When the only unit is capped, the error is the unit-level 505, not the placement-level
        // 303.
        assertEquals("505", load(placement(other, 2, "", admob("shownToday", "\"capsByDay\":1"))).error.getCode());
    }

    @Test
    public void aFailedLoadLeavesThePlacementFreeToLoadAgain() {
        String id = newId();
        // AdMob refuses a blank unit id, so the waterfall fails.
        assertEquals("501", load(placement(id, 2, "", admob(" ", ""))).error.getCode());
        // The failed waterfall must clear the loading flag, or the next loadAd on the same manager
        // could not start.
        assertFalse(InterstitialAdLoadManager.getOrCreate(context, id, "home").isLoadingNow());
        assertEquals("u", load(placement(id, 2, "", admob("u", ""))).unit.getUnitId());
    }
}
