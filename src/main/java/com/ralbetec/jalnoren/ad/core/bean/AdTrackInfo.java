/*
 * A mutable record whose fields hold exactly what the setters last put there, with Java defaults
 * of null, 0 and false until then; nothing is checked or derived. It gathers the request and
 * placement, the format and unit, the network, its hierarchy level, the bidding facts (price,
 * second price, win, loss reason) and the load facts (preload, status, fill time, error) in one
 * object. BaseHelper reads its format, placement and unit to count a failed show against that
 * unit.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.ralbetec.jalnoren.ad.core.AdError;

/**
 * What a tracking event reports: the request, the placement, the unit, and the outcome.
 */
public class AdTrackInfo {
    private String requestId;
    private String placementId;
    /**
     * Read by BaseHelper.callbackRenderFail as one of the three keys of the show-failure count,
     * together with placementId and adUnitId.
     */
    private int format;
    private String adUnitId;
    private String adProviderType;
    private String providerNames;
    private String adVersion;
    private int currentHierarchy;
    private boolean c2s;
    private int hybridType;
    private float price;
    private float secondPrice;
    private boolean fromHB;
    private boolean win;
    /**
     * Kept apart from reason; it has a setter only, while reason can be both set and read.
     */
    private int lossReason;
    private int reason;
    private boolean load;
    private boolean preLoad;
    private boolean autoRefresh;
    private int loadStatus;
    private long fillTime;
    /**
     * Null until setAdError is called, so a reader can't tell an unset error from a load that had
     * none.
     */
    private AdError adError;
    /**
     * The only public field: it is read and written directly, has no accessor, and starts at 0.
     */
    public long materialID;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdProviderType() {
        return adProviderType;
    }

    public void setAdProviderType(String adProviderType) {
        this.adProviderType = adProviderType;
    }

    public void setProviderNames(String providerNames) {
        this.providerNames = providerNames;
    }

    public void setAdVersion(String adVersion) {
        this.adVersion = adVersion;
    }

    public int getCurrentHierarchy() {
        return currentHierarchy;
    }

    public void setCurrentHierarchy(int currentHierarchy) {
        this.currentHierarchy = currentHierarchy;
    }

    public void setC2s(boolean c2s) {
        this.c2s = c2s;
    }

    public int getHybridType() {
        return hybridType;
    }

    public void setHybridType(int hybridType) {
        this.hybridType = hybridType;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSecondPrice(float secondPrice) {
        this.secondPrice = secondPrice;
    }

    public boolean isFromHB() {
        return fromHB;
    }

    public void setFromHB(boolean fromHB) {
        this.fromHB = fromHB;
    }

    public boolean isWin() {
        return win;
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    public void setLossReason(int lossReason) {
        this.lossReason = lossReason;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public boolean isPreLoad() {
        return preLoad;
    }

    public void setPreLoad(boolean preLoad) {
        this.preLoad = preLoad;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public long getFillTime() {
        return fillTime;
    }

    public void setFillTime(long fillTime) {
        this.fillTime = fillTime;
    }

    public AdError getAdError() {
        return adError;
    }

    public void setAdError(AdError adError) {
        this.adError = adError;
    }
}
