/*
 * Holds everything one ad load needs: the context, the placement, typed request parameters, the
 * load listener and the auto-refresh flag. All of these are fixed at construction and read through
 * getters.
 */
package com.ralbetec.jalnoren.ad.strategy.common;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

public class AdLoadContext<K extends AdParam.Base> {

    private K param;
    private AdPlacement placement;
    private Context context;
    private AdLoadListener listener;
    private boolean autoRefresh;

    public AdLoadContext(Context context, AdPlacement placement, K param, AdLoadListener listener, boolean autoRefresh) {
        this.context = context;
        this.placement = placement;
        this.param = param;
        this.listener = listener;
        this.autoRefresh = autoRefresh;
        // Runs at construction, before any getter can be called, so callers see the placement
        // after the demo-id switch.
        applyDemoId();
    }

    /**
     * Switches every ad unit of the placement to its demo id when the app config asks for it
     */
    private void applyDemoId() {
        // Any exception, including a null from getInstance or getAdConfig, is printed and
        // swallowed, so construction still succeeds.
        try {
            if (JalnoRenAd.getInstance().getAdConfig().isUseDemoIdForApp()
                    && placement != null && placement.getAdUnitList() != null && !placement.getAdUnitList().isEmpty()) {
                for (AdPlacement.AdUnit adUnit : placement.getAdUnitList()) {
                    // Each unit receives the same param.
                    adUnit.enableUseDemoId(param);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdPlacement getPlacement() {
        return placement;
    }

    public Context getContext() {
        return context;
    }

    public AdLoadListener getListener() {
        return listener;
    }

    public K getParam() {
        return param;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }
}
