package com.ralbetec.jalnoren.ad.core;

import com.ralbetec.jalnoren.ad.core.internal.IDownloadComplianceDialogView;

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

    /**
     * What the app does for an ad's click: its parental check, web pages, deeplinks and mini
     * programs, and the download dialog's showing and closing.
     */
    public interface IApiClickCallBack {
        /**
         * Asks the app for its parental check before a click is acted on; the answer comes back
         * through the IDialogCallBack.
         */
        void showParentCheck(int placementId, int adID, IDialogCallBack callBack);

        void toWebView(int placementId, int adID, String title, String url, boolean landscape, boolean showTitle, String dotTag);

        /**
         * Unlike the other methods, this one takes the placement as a String, together with the
         * provider type and the ad unit id.
         */
        void toCommonWebView(String placementId, AdProviderType adProviderType, String adUnitId, String title, String url,
                             boolean landscape, boolean showTitle);

        /**
         * The app gets the deeplink bundled in a DeepLinkBean and reports leaving and returning
         * through IDeepLinkBack.
         */
        void toAppBusiness(DeepLinkBean deepLinkBean, IDeepLinkBack deepLinkBack);

        /**
         * The mini program is named by its type, id and path, and its callback reports only a
         * cancel.
         */
        void toApplet(int placementId, int adID, int miniprogramType, String miniprogramID, String miniprogramPath,
                      IToAppletCallBack callBack);

        /**
         * The download dialog is shown and closed by placement id alone, with no ad id.
         */
        void showDownloadDialog(int placementId);

        void closeDownloadDialog(int placementId);
    }

    /**
     * The answer of a dialog the app showed; isEmpty when it asked nothing.
     */
    public interface IDialogCallBack {
        void onCancel();

        void onConfirm(boolean isEmpty);

        void onDismiss();
    }

    public interface IOaidCallBack {
        String getOaid();
    }

    /**
     * While the deeplink's target is in front the ad pauses; it resumes when the app is back.
     */
    public interface IDeepLinkBack {
        void onPause();

        void onResume();
    }

    public interface IToAppletCallBack {
        void onCancel();
    }

    /**
     * A deeplink an ad's click hands to the app.
     */
    public static class DeepLinkBean {
        public final int placementId;
        public final int adID;
        public final String title;
        public final String deeplink;
        public final String dotTag;

        public DeepLinkBean(int placementId, int adID, String title, String deeplink, String dotTag) {
            this.placementId = placementId;
            this.adID = adID;
            this.title = title;
            this.deeplink = deeplink;
            this.dotTag = dotTag;
        }
    }

    /**
     * Each field starts at Java's default of false, 0 or null. Only debug, the analytics recorder,
     * the click callback and the download compliance dialog view have setters in this class.
     */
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
    private IApiClickCallBack apiClickCallBack;
    private IDownloadComplianceDialogView downloadComplianceDialogView;
    private IOaidCallBack oaidCallBack;
    private boolean lowPerformanceDevice;
    private boolean enableOwnStat;
    /**
     * Keyed by an Integer placement id, while getPlacementDesc takes the placement as a String.
     */
    private Map<Integer, String> ownStatMap;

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

    public boolean isDemoMode() {
        return demoMode;
    }

    public boolean isShieldedInformationAcquisition() {
        return shieldedInformationAcquisition;
    }

    public boolean isUseDemoIdForApp() {
        return useDemoIdForApp;
    }

    public boolean isLimitThirdAd() {
        return limitThirdAd;
    }

    public boolean isAdFakeLoad() {
        return adFakeLoad;
    }

    public int getAge() {
        return age;
    }

    public INetCallBack getNetCallBack() {
        return netCallBack;
    }

    public IMangguoCallBack getMangguoCallBack() {
        return mangguoCallBack;
    }

    public IAnalyticsEventRecorder getAnalyticsEventRecorder() {
        return analyticsEventRecorder;
    }

    public AdConfig setAnalyticsEventRecorder(IAnalyticsEventRecorder analyticsEventRecorder) {
        this.analyticsEventRecorder = analyticsEventRecorder;
        return this;
    }

    /**
     * The app's own name for a placement, for logs: the app gives none.
     */
    public String getPlacementDesc(String placementId) {
        // The argument is ignored.
        return "";
    }

    public IApiClickCallBack getApiClickCallBack() {
        return apiClickCallBack;
    }

    public AdConfig setApiClickCallBack(IApiClickCallBack apiClickCallBack) {
        this.apiClickCallBack = apiClickCallBack;
        return this;
    }

    public IDownloadComplianceDialogView getDownloadComplianceDialogView() {
        return downloadComplianceDialogView;
    }

    public AdConfig setDownloadComplianceDialogView(IDownloadComplianceDialogView downloadComplianceDialogView) {
        this.downloadComplianceDialogView = downloadComplianceDialogView;
        return this;
    }

    public IOaidCallBack getOaidCallBack() {
        return oaidCallBack;
    }

    public boolean isLowPerformanceDevice() {
        return lowPerformanceDevice;
    }

    /**
     * Own ads' show and download stats through the analytics recorder.
     */
    public boolean isEnableOwnStat() {
        return enableOwnStat;
    }

    /**
     * Own ads' stat ids by placement; null for the SDK's own.
     */
    public Map<Integer, String> getOwnStatMap() {
        return ownStatMap;
    }
}
