/*
 * Exercises three limit managers that live for the whole process: FailLimitManager counts failed
 * requests and shows per hour for a placement and for each of its units, ShowIntervalManager keeps
 * the last show time of placements and units and reports whether an interval is still running, and
 * AdLimitManager counts shows per hour and per day. The first two take a context and keep their
 * records through SPUtil or their own storage, so each test works on a new random placement id.
 * The hour roll-over is checked by ageing the cached bean rather than waiting.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.FailBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.PlacementImpressionBean;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LimitRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    // Fresh ids each test: the managers are process-wide singletons.
    private final String placement = "p_" + UUID.randomUUID();

    @Test
    public void placementRequestFailuresCountWithinTheHourAndResetOnFill() {
        // No fail record exists for a new placement until something is recorded.
        FailLimitManager manager = FailLimitManager.getInstance(context);
        assertNull(manager.loadFailBean(placement));
        manager.recordPlacementRequest(2, placement);
        manager.recordPlacementRequest(2, placement);
        manager.recordPlacementRequest(2, placement);
        FailBean bean = manager.loadFailBean(placement);
        // Three records within the same hour give a count of 3.
        assertEquals(3, bean.hourPlacementRequestCount);

        manager.resetPlacementRequest(placement);
        // Resetting zeroes the hour count but keeps the record, so it is not null afterwards.
        assertEquals(0, manager.loadFailBean(placement).hourPlacementRequestCount);
    }

    @Test
    public void unitRequestAndShowFailuresCountPerUnit() {
        FailLimitManager manager = FailLimitManager.getInstance(context);
        manager.recordSourceRequest(2, placement, "u1");
        manager.recordSourceRequest(2, placement, "u1");
        manager.recordSourceRequest(2, placement, "u2");
        manager.recordSourceShow(2, placement, "u1");
        // Request and show failures are counted apart for each unit id: u1 has two requests and
        // one show.
        assertEquals(2, manager.queryFailBean(placement, "u1").hourSourceRequestCount);
        assertEquals(1, manager.queryFailBean(placement, "u1").hourSourceShowCount);
        assertEquals(1, manager.queryFailBean(placement, "u2").hourSourceRequestCount);
        // The placement's own record is apart from its units'.
        assertNull(manager.loadFailBean(placement));

        manager.resetSourceRequest(placement, "u1");
        // Resetting u1 leaves u2's count as it was.
        assertEquals(0, manager.queryFailBean(placement, "u1").hourSourceRequestCount);
        assertEquals(1, manager.queryFailBean(placement, "u2").hourSourceRequestCount);
    }

    @Test
    public void showIntervalsHoldPlacementsAndUnitsUntilTheyPass() {
        ShowIntervalManager manager = ShowIntervalManager.getInstance();
        // The units are parsed from JSON as the server would send them; u2 has no showIntervalMs
        // at all.
        AdPlacement.AdUnit unit = new Gson().fromJson("{\"unitId\":\"u1\",\"showIntervalMs\":60000}", AdPlacement.AdUnit.class);
        AdPlacement.AdUnit noInterval = new Gson().fromJson("{\"unitId\":\"u2\"}", AdPlacement.AdUnit.class);
        // Nothing has been shown yet, so neither the placement nor the unit is held.
        assertFalse(manager.isPlacementInInterval(context, placement, 60000));
        assertFalse(manager.isUnitInInterval(context, placement, unit));

        manager.recordShowTime(context, placement);
        manager.recordUnitShowTime(context, placement, "u1");
        manager.recordUnitShowTime(context, placement, "u2");
        assertTrue(manager.isPlacementInInterval(context, placement, 60000));
        // An interval of 0 never holds, even right after a show.
        assertFalse(manager.isPlacementInInterval(context, placement, 0));
        assertTrue(manager.isUnitInInterval(context, placement, unit));
        // u2's show was stamped too, but a unit without showIntervalMs is never in an interval.
        assertFalse(manager.isUnitInInterval(context, placement, noInterval));

        // A show stamped in the future is taken as now: outside the interval this once, inside after.
        SPUtil.putLong(context, "babybusadsdk", "AdShowInterval_" + placement, System.currentTimeMillis() + 3600000);
        // The first check finds the stored time ahead of the clock and answers false; the second
        // answers true, so the first left a stamp no later than now.
        assertFalse(manager.isPlacementInInterval(context, placement, 60000));
        assertTrue(manager.isPlacementInInterval(context, placement, 60000));

        // A show 120000 ms ago with a 60000 ms interval has passed.
        SPUtil.putLong(context, "babybusadsdk", "AdShowInterval_" + placement, System.currentTimeMillis() - 120000);
        assertFalse(manager.isPlacementInInterval(context, placement, 60000));
    }

    @Test
    public void showsCountForPlacementAndUnitCapsAndRollOverWithTheHour() {
        AdLimitManager manager = AdLimitManager.getInstance(context);
        // Each show adds one to the placement's hour and day counts and to those of the unit
        // named.
        manager.saveForShow(2, placement, "u1");
        manager.saveForShow(2, placement, "u1");
        manager.saveForShow(2, placement, "u2");
        PlacementImpressionBean bean = manager.getPlacementImpressionInfo(placement);
        // Three shows in all: two of u1 and one of u2.
        assertEquals(3, bean.hourShowCount);
        assertEquals(3, bean.dayShowCount);
        assertEquals(2, bean.getAdSourceImpressInfo("u1").hourShowCount);
        assertEquals(1, bean.getAdSourceImpressInfo("u2").dayShowCount);
        // The unit's last show time is stamped on save.
        assertTrue(bean.getAdSourceImpressInfo("u1").showTime > 0);

        // Counts kept from an earlier hour of today keep the day count only. (The manager may
        // hold an earlier test's context, so the counts are aged in its cache, not in storage.)
        bean.hourKey = "1970010100";
        // Reading from the cache with the aged hour key zeroes the hour counts of the placement
        // and of its units, while their day counts stay at 3 and 2.
        PlacementImpressionBean later = manager.getPlacementImpressionInfoFromCache(placement);
        assertEquals(0, later.hourShowCount);
        assertEquals(3, later.dayShowCount);
        assertEquals(0, later.getAdSourceImpressInfo("u1").hourShowCount);
        assertEquals(2, later.getAdSourceImpressInfo("u1").dayShowCount);
    }
}
