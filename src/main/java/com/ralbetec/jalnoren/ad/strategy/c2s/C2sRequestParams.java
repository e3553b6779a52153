/*
 * Public fields for one price request. C2sRequestManager reads placementId, timeoutMillis and
 * adUnits, and hands the whole object to PriceStrategy.
 */
package com.ralbetec.jalnoren.ad.strategy.c2s;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.base.BaseMediationManager;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadContext;

import java.util.List;

public class C2sRequestParams {
    public List<AdPlacement.AdUnit> adUnits;
    public Context context;
    public String placementId;
    /**
     * A value of zero or less means 5000 ms in the manager.
     */
    public long timeoutMillis;
    public String requestId;
    public AdLoadContext loadContext;
    public BaseMediationManager<?> mediationManager;
}
