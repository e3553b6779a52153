/*
 * Builds C2sRequestParams from a test placement, starts a C2sRequestManager and records each
 * listener callback as a string in results, so a test can check both what was reported and in what
 * order. onSuccess adds a "priced" line with each unit's id and price, onFailure a "failed" line
 * with its bidding error message, and onFinish the word "finish". The tests poll results through
 * await while the callbacks add to it, hence the thread-safe list.
 */
package com.ralbetec.jalnoren.ad.strategy.c2s;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.placement;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client-side head bidding asks each unit's network for its price; a unit whose adapter is absent
 * fails. (A unit that does not answer in time: InMobiAdsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class HeadBiddingTest {
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        AdTestSupport.init();
    }

    private void bid(AdPlacement placement) {
        // Each field set here comes from the placement or the test context; the manager is started
        // only after all of them are set.
        C2sRequestParams params = new C2sRequestParams();
        params.context = RuntimeEnvironment.getApplication();
        params.placementId = placement.getPlacementId();
        // A 10 s timeout, well beyond the test's wait, so neither unit here ends by timing out.
        params.timeoutMillis = 10000;
        params.adUnits = placement.getAdUnitList();
        // The load context pairs the same placement with an interstitial param, as a real
        // interstitial load would.
        params.loadContext = new AdLoadContext<>(params.context, placement, new AdParam.Interstitial(), null, false);
        new C2sRequestManager(params).start(new C2sResultListener() {
            @Override
            public void onFinish(String placementId) {
                results.add("finish");
            }

            @Override
            public void onSuccess(String placementId, List<AdPlacement.AdUnit> result) {
                for (AdPlacement.AdUnit unit : result) {
                    results.add("priced " + unit.getUnitId() + " " + unit.getPrice());
                }
            }

            @Override
            public void onFailure(String placementId, List<AdPlacement.AdUnit> result) {
                for (AdPlacement.AdUnit unit : result) {
                    results.add("failed " + unit.getUnitId() + " " + unit.getBiddingErrorMsg());
                }
            }
        });
    }

    @Test
    public void answeredUnitsTakeTheirPriceAndOthersFail() {
        // Both units start at price 1f; MANGGUO's adapter answers a bid and WEMEDIA has no
        // adapter.
        bid(placement("c2s", 2, "", unit("MANGGUO", "bidder", 1f), unit("WEMEDIA", "absent", 1f)));
        assertTrue(await(() -> results.contains("finish")));
        // The bidder's price is taken from its answer, 2.5, not the 1f it was configured with.
        assertTrue(results.contains("priced bidder 2.5"));
        assertTrue(results.contains("failed absent WEMEDIA Adapter does not exist"));
        // finish is the last entry, after every priced and failed line.
        assertEquals("finish", results.get(results.size() - 1));
    }

    @Test
    public void aRequestWithoutUnitsFinishesAtOnce() {
        // A placement with no units still reaches onFinish.
        bid(placement("c2s", 2, ""));
        assertTrue(await(() -> results.contains("finish")));
    }
}
