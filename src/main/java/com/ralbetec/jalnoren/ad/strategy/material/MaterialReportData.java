/*
 * Carries one ad's material fields and sends them as JSON to the analytics recorder when the ad is
 * shown or clicked. Gson serializes the eight private fields under their own names, matching the
 * outline below. By default Gson leaves out null fields, such as image when the ad had no
 * pictures.
 */
package com.ralbetec.jalnoren.ad.strategy.material;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IAnalyticsEventRecorder;

public class MaterialReportData {

    /*
    {
    "title":
    "description":
    "icon":
    "image":
    "providerName":
    "appId":
    "unitId":
    "placementId":
    }
     */
    private String title;
    private String description;
    private String icon;
    private String image;
    private String providerName;
    private String appId;
    private String unitId;
    private String placementId;

    public MaterialReportData(String title, String description, String icon, String image, String providerName, String appId, String unitId, String placementId) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.image = image;
        this.providerName = providerName;
        this.appId = appId;
        this.unitId = unitId;
        this.placementId = placementId;
    }

    /**
     * Nothing is sent when shouldUseMaterial returns false or no recorder is registered; show and
     * click events differ only in their fixed event id.
     */
    public void reportShow() {
        if (MaterialHelper.shouldUseMaterial()) {
            IAnalyticsEventRecorder analyticsEventRecorder = JalnoRenAd.getInstance().getAnalyticsEventRecorder();
            if (analyticsEventRecorder != null) {
                analyticsEventRecorder.recordEvent("403d2606-2fb0-4064-bdad-42d27ffa5a86", new Gson().toJson(this));
            }
        }
    }

    public void reportClick() {
        if (MaterialHelper.shouldUseMaterial()) {
            IAnalyticsEventRecorder analyticsEventRecorder = JalnoRenAd.getInstance().getAnalyticsEventRecorder();
            if (analyticsEventRecorder != null) {
                analyticsEventRecorder.recordEvent("ae4cff57-a82c-4b19-905a-510a192d306c", new Gson().toJson(this));
            }
        }
    }
}
