/*
 * Records analytics events for the more-games wall and opens the page of an app clicked on it. The
 * exposure report sends one event per app in the list it gets. The click report sends one event
 * for the key, then searches the wall's apps from MediationManager for that key and opens the
 * first match through AdLinkManager. The module returns itself as its implementation, so callers
 * of the interface reach these same methods.
 */
package com.jalnoren.plugin.googlead;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.WeMediaData;
import com.jalnoren.plugin.googlead.logic.AdLinkManager;
import com.jalnoren.plugin.ninelogo.MediationManager;
import com.jalnoren.plugins.interfaces.IGoogleAd;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;

import java.util.List;

/** The Google ad plugin: the more-games wall's reports and the links of its apps. */
public class PluginGoogleAd extends AppModule<IGoogleAd> implements IGoogleAd {
    public static final String EVENT_NINE_LOGO_EXPOSURE = "nine_logo_exposure";
    public static final String EVENT_NINE_LOGO_CLICK = "nine_logo_click";

    public PluginGoogleAd(Context context) {
        super(context);
    }

    @Override
    public String desc() {
        return "Google ad";
    }

    @Override
    public IGoogleAd getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.GoogleAd;
    }

    @Override
    public void showNineLogoRecommend(List<? extends WeMediaData> list) {
        // An empty list records nothing, and a null list throws when the loop starts.
        for (WeMediaData data : list) {
            AnalysisManager.recordEvent(EVENT_NINE_LOGO_EXPOSURE, data.getAppKey());
        }
    }

    @Override
    public void clickNineLogoRecommend(String appKey) {
        AnalysisManager.recordEvent(EVENT_NINE_LOGO_CLICK, appKey);
        // By this point the click is already recorded, even when the wall has no apps or no app
        // matches the key; in those cases nothing opens.
        List<WeMediaData> apps = MediationManager.getNineLogo();
        if (apps == null) {
            return;
        }
        for (WeMediaData data : apps) {
            // TextUtils.equals treats two nulls as equal, so a null key matches the first app
            // whose key is also null; only the first match opens.
            if (TextUtils.equals(appKey, data.getAppKey())) {
                AdLinkManager.getInstance().openUnifyPage(data.getAppName(), data.getTargetLink(), appKey, null,
                        data.getLinkUnify(), false, true);
                return;
            }
        }
    }
}
