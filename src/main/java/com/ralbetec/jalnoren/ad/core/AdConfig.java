package com.ralbetec.jalnoren.ad.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings for the ad SDK, handed to JalnoRenAd at set-up.
 */
public class AdConfig {

    /**
     * Encrypts and decrypts the ad server's bodies; either may return null.
     */
    public interface INetCallBack {
        byte[] encrypt(byte[] data);

        byte[] decrypt(byte[] data);
    }

    public interface IMangguoCallBack {
        boolean isMangguoCopyright();
    }

    private boolean debug;
    private boolean serverDebug;
    private boolean demoMode;
    private boolean shieldedInformationAcquisition;
    private boolean useDemoIdForApp;
    private boolean limitThirdAd;
    private boolean adFakeLoad;
    private int age;
    private INetCallBack netCallBack;
    private IMangguoCallBack mangguoCallBack;
    private IAnalyticsEventRecorder analyticsEventRecorder;
    private final Map<String, String> placementDescMap = new HashMap<>();

    public boolean isDebug() {
        return debug;
    }

    public AdConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isServerDebug() {
        return serverDebug;
    }

    public AdConfig setServerDebug(boolean serverDebug) {
        this.serverDebug = serverDebug;
        return this;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public AdConfig setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
        return this;
    }

    public boolean isShieldedInformationAcquisition() {
        return shieldedInformationAcquisition;
    }

    public AdConfig setShieldedInformationAcquisition(boolean shielded) {
        this.shieldedInformationAcquisition = shielded;
        return this;
    }

    public boolean isUseDemoIdForApp() {
        return useDemoIdForApp;
    }

    public AdConfig setUseDemoIdForApp(boolean useDemoIdForApp) {
        this.useDemoIdForApp = useDemoIdForApp;
        return this;
    }

    public boolean isLimitThirdAd() {
        return limitThirdAd;
    }

    public AdConfig setLimitThirdAd(boolean limitThirdAd) {
        this.limitThirdAd = limitThirdAd;
        return this;
    }

    public boolean isAdFakeLoad() {
        return adFakeLoad;
    }

    public int getAge() {
        return age;
    }

    public AdConfig setAge(int age) {
        this.age = age;
        return this;
    }

    public INetCallBack getNetCallBack() {
        return netCallBack;
    }

    public AdConfig setNetCallBack(INetCallBack netCallBack) {
        this.netCallBack = netCallBack;
        return this;
    }

    public IMangguoCallBack getMangguoCallBack() {
        return mangguoCallBack;
    }

    public AdConfig setMangguoCallBack(IMangguoCallBack mangguoCallBack) {
        this.mangguoCallBack = mangguoCallBack;
        return this;
    }

    public IAnalyticsEventRecorder getAnalyticsEventRecorder() {
        return analyticsEventRecorder;
    }

    public AdConfig setAnalyticsEventRecorder(IAnalyticsEventRecorder analyticsEventRecorder) {
        this.analyticsEventRecorder = analyticsEventRecorder;
        return this;
    }

    /**
     * The app's own name for a placement, for logs; empty when it gave none.
     */
    public String getPlacementDesc(String placementId) {
        String desc = placementDescMap.get(placementId);
        return desc == null ? "" : desc;
    }

    public AdConfig putPlacementDesc(String placementId, String desc) {
        placementDescMap.put(placementId, desc);
        return this;
    }
}
