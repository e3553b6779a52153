package com.ralbetec.jalnoren.ad.core;

import android.app.Application;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.util.UIUtil;

/**
 * The ad SDK's entry: set up once with the app context and the AdConfig.
 */
public class JalnoRenAd {
    private static final JalnoRenAd instance = new JalnoRenAd();
    private Context context;
    private AdConfig adConfig;

    public static JalnoRenAd getInstance() {
        return instance;
    }

    public void init(Context context, AdConfig adConfig) {
        this.context = context.getApplicationContext();
        this.adConfig = adConfig;
        if (this.context instanceof Application) {
            UIUtil.register((Application) this.context);
        }
    }

    public Context getContext() {
        return context;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public IAnalyticsEventRecorder getAnalyticsEventRecorder() {
        return adConfig == null ? null : adConfig.getAnalyticsEventRecorder();
    }
}
