/*
 * Holds the settings of one ad request: a shared Base with the network, ids, price and preload
 * flags, and one subclass per format that adds its own options and, for banner, splash and video
 * patch, the container view. Params are copied with the shallow Base.clone, so a copy shares
 * container and list objects with its source, and copyParamForReferenceType later points a copy's
 * container at another param's. The static isPriceC2SMode uses the param's runtime class, network
 * and hybrid type to decide whether a helper is asked for a client-side price.
 */
package com.ralbetec.jalnoren.ad.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ViewGroup;

import java.util.List;

/**
 * The parameters of one ad request, one class a format.
 */
public class AdParam {

    /**
     * The hybrid type values a Base carries; only HYBRID_TYPE_NONE lets isPriceC2SMode answer
     * true, and getHybridTypeName turns each one into its log name.
     */
    public static final int HYBRID_TYPE_NONE = 0;
    public static final int HYBRID_TYPE_BANNER = 1;
    public static final int HYBRID_TYPE_INTERSTITIAL = 2;
    public static final int HYBRID_TYPE_REWARD_VIDEO = 3;
    public static final int HYBRID_TYPE_SPLASH = 4;
    public static final int HYBRID_TYPE_VIDEO_PATCH = 5;

    /**
     * Whether the network's helper for this format answers a client-side price request
     * (getBiddingPrice): InMobi's banner, interstitial and reward video helpers do.
     */
    public static boolean isPriceC2SMode(Class<?> paramClass, AdProviderType adProviderType, int hybridType) {
        // Any one of three conditions ends the check early: another network, a hybrid type other
        // than none, or no class to test.
        if (adProviderType != AdProviderType.INMOBI || hybridType != HYBRID_TYPE_NONE || paramClass == null) {
            return false;
        }
        // isAssignableFrom admits subclasses, so FullVideo counts through Interstitial and
        // FloatingBanner through Banner. For example, INMOBI with a FullVideo class and hybrid
        // type 0 gives true, while a Native class or hybrid type 1 gives false.
        return Banner.class.isAssignableFrom(paramClass) || Interstitial.class.isAssignableFrom(paramClass)
                || RewardVideo.class.isAssignableFrom(paramClass);
    }

    /**
     * Copies the fields that hold views from one param into another of the same format, so a
     * param cloned earlier shows in the caller's current container.
     */
    public static void copyParamForReferenceType(Base from, Base to) {
        // The runtime classes must be equal, not merely related, so a FloatingBanner source and a
        // Banner target are left unchanged.
        if (from == null || to == null || from.getClass() != to.getClass()) {
            return;
        }
        // FloatingBanner takes the Banner branch because it extends Banner; Interstitial,
        // RewardVideo and Native hold no container and fall through with nothing copied.
        if (from instanceof Banner) {
            ((Banner) to).container = ((Banner) from).container;
        } else if (from instanceof Splash) {
            ((Splash) to).container = ((Splash) from).container;
        } else if (from instanceof VideoPatch) {
            ((VideoPatch) to).container = ((VideoPatch) from).container;
        }
    }

    /**
     * Holds the fields every format shares. Nothing here overrides equals or hashCode, so maps
     * keyed by a param tell a copy apart from its source.
     */
    public static class Base implements Cloneable {
        private AdProviderType adProviderType;
        private String appId;
        private String adUnitId;
        private String placementId;
        private String appKey;
        private int triggerType;
        private List<String> templateIdList;
        private int hybridType;
        private String ownData;
        /**
         * destParamList and parentParam link params to each other; a clone keeps the same list
         * object and the same parent, so adding to a clone's list also changes the source's list.
         */
        private List<Base> destParamList;
        private Base parentParam;
        private float reservePrice;
        private boolean independentC2S;
        private boolean preLoadNextApiPriority;
        private boolean preLoadNext;
        private boolean showLogo;
        private int specialWidth;
        private int specialHeight;
        private int timeOut;

        /**
         * An unknown value comes back as its digits, for example 7 gives "7".
         */
        public static String getHybridTypeName(int hybridType) {
            switch (hybridType) {
                case HYBRID_TYPE_NONE:
                    return "none";
                case HYBRID_TYPE_BANNER:
                    return "banner";
                case HYBRID_TYPE_INTERSTITIAL:
                    return "interstitial";
                case HYBRID_TYPE_REWARD_VIDEO:
                    return "rewardVideo";
                case HYBRID_TYPE_SPLASH:
                    return "splash";
                case HYBRID_TYPE_VIDEO_PATCH:
                    return "videoPatch";
                default:
                    return String.valueOf(hybridType);
            }
        }

        /**
         * Object.clone copies each field as it stands, so strings, lists and views are shared with
         * the source while primitives are copied. The copy keeps the source's runtime class, so a
         * cloned Banner is still a Banner.
         */
        @Override
        public Base clone() {
            try {
                // Base implements Cloneable, so super.clone does not throw here; the catch only
                // turns the checked exception into an unchecked one.
                return (Base) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Passes this object's runtime class to the static check, so a subclass instance answers
         * for its own format.
         */
        public boolean isPriceC2SMode() {
            return AdParam.isPriceC2SMode(getClass(), adProviderType, hybridType);
        }

        public AdProviderType getAdProviderType() {
            return adProviderType;
        }

        public void setAdProviderType(AdProviderType adProviderType) {
            this.adProviderType = adProviderType;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public void setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setTriggerType(int triggerType) {
            this.triggerType = triggerType;
        }

        public void setTemplateIdList(List<String> templateIdList) {
            this.templateIdList = templateIdList;
        }

        public int getHybridType() {
            return hybridType;
        }

        public void setHybridType(int hybridType) {
            this.hybridType = hybridType;
        }

        /**
         * The unit this param was made from, as Gson JSON.
         */
        public String getOwnData() {
            return ownData;
        }

        public void setOwnData(String ownData) {
            this.ownData = ownData;
        }

        /**
         * Returns the list itself, not a copy, so callers share it with every clone of this param.
         */
        public List<Base> getDestParamList() {
            return destParamList;
        }

        public void setDestParamList(List<Base> destParamList) {
            this.destParamList = destParamList;
        }

        public Base getParentParam() {
            return parentParam;
        }

        public void setParentParam(Base parentParam) {
            this.parentParam = parentParam;
        }

        public void setReservePrice(float reservePrice) {
            this.reservePrice = reservePrice;
        }

        public boolean isIndependentC2S() {
            return independentC2S;
        }

        public void setIndependentC2S(boolean independentC2S) {
            this.independentC2S = independentC2S;
        }

        public boolean isPreLoadNextApiPriority() {
            return preLoadNextApiPriority;
        }

        public void setPreLoadNext(boolean preLoadNext) {
            this.preLoadNext = preLoadNext;
        }

        public void setShowLogo(boolean showLogo) {
            this.showLogo = showLogo;
        }

        public int getSpecialWidth() {
            return specialWidth;
        }

        public int getSpecialHeight() {
            return specialHeight;
        }

        public int getTimeOut() {
            return timeOut;
        }

        public void setTimeOut(int timeOut) {
            this.timeOut = timeOut;
        }
    }

    /**
     * Banner param; the container is the view a show adds the banner to, and
     * copyParamForReferenceType carries it between params of the same class.
     */
    public static class Banner extends Base {
        private boolean refresh;
        private boolean showAfterLoaded;
        private ViewGroup container;

        public boolean isRefresh() {
            return refresh;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        public boolean isShowAfterLoaded() {
            return showAfterLoaded;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public void setContainer(ViewGroup container) {
            this.container = container;
        }
    }

    /**
     * Splash param; like Banner's, its container is where the ad shows and is copied by
     * copyParamForReferenceType.
     */
    public static class Splash extends Base {
        private boolean huaweiNativeFullScreenClick;
        private ViewGroup container;

        public void setHuaweiNativeFullScreenClick(boolean click) {
            this.huaweiNativeFullScreenClick = click;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public void setContainer(ViewGroup container) {
            this.container = container;
        }
    }

    public static class Interstitial extends Base {
        private boolean autoClose;
        private boolean huaweiNativeFullScreenClick;

        /**
         * Whether the interstitial closes itself once its time (getTimeOut) has passed.
         */
        public boolean isAutoClose() {
            return autoClose;
        }

        public void setAutoClose(boolean autoClose) {
            this.autoClose = autoClose;
        }

        public void setHuaweiNativeFullScreenClick(boolean click) {
            this.huaweiNativeFullScreenClick = click;
        }
    }

    /**
     * Video patch param with separate timing and skip settings for picture and video creatives, a
     * mute switch and the container the patch shows in.
     */
    public static class VideoPatch extends Base {
        private int picShowTime;
        private boolean picIsSkip;
        private int videoShowTime;
        private boolean videoIsSkip;
        private boolean mute;
        private int skipShowTime;
        private boolean huaweiNativeFullScreenClick;
        private ViewGroup container;

        public int getPicShowTime() {
            return picShowTime;
        }

        public void setPicShowTime(int picShowTime) {
            this.picShowTime = picShowTime;
        }

        public boolean isPicIsSkip() {
            return picIsSkip;
        }

        public void setPicIsSkip(boolean picIsSkip) {
            this.picIsSkip = picIsSkip;
        }

        public int getVideoShowTime() {
            return videoShowTime;
        }

        public void setVideoShowTime(int videoShowTime) {
            this.videoShowTime = videoShowTime;
        }

        public boolean isVideoIsSkip() {
            return videoIsSkip;
        }

        public void setVideoIsSkip(boolean videoIsSkip) {
            this.videoIsSkip = videoIsSkip;
        }

        public boolean isMute() {
            return mute;
        }

        public void setMute(boolean mute) {
            this.mute = mute;
        }

        /**
         * Milliseconds after the show that the skip is offered, where skipping is allowed.
         */
        public int getSkipShowTime() {
            return skipShowTime;
        }

        public void setSkipShowTime(int skipShowTime) {
            this.skipShowTime = skipShowTime;
        }

        public void setHuaweiNativeFullScreenClick(boolean click) {
            this.huaweiNativeFullScreenClick = click;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public void setContainer(ViewGroup container) {
            this.container = container;
        }
    }

    /**
     * Native param; count starts at 1 and the own background colour starts at opaque black unless
     * changed.
     */
    public static class Native extends Base {
        private boolean mute;
        private int count = 1;
        private boolean disableOwnAudioAutoPlay;
        private int ownBackgroundColor = Color.BLACK;

        /**
         * Own ads play their audio unless this is set.
         */
        public boolean isDisableOwnAudioAutoPlay() {
            return disableOwnAudioAutoPlay;
        }

        /**
         * The colour behind an own video where no blurred frame is drawn.
         */
        public int getOwnBackgroundColor() {
            return ownBackgroundColor;
        }

        /**
         * Whether the app shows in landscape now.
         */
        public boolean isLandscape() {
            // Reads the SDK's stored application context on every call, so the answer follows
            // rotation; before JalnoRenAd.init stores a context it is always false.
            Context context = JalnoRenAd.getInstance().getContext();
            return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        public boolean isMute() {
            return mute;
        }

        public void setMute(boolean mute) {
            this.mute = mute;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * A full-screen video: shown through a network's interstitial.
     */
    public static class FullVideo extends Interstitial {
    }

    /**
     * A banner floating over the activity: shown through a network's banner.
     */
    public static class FloatingBanner extends Banner {
    }

    /**
     * RewardVideo adds nothing to Base, but it is one of the three classes isPriceC2SMode accepts
     * for InMobi.
     */
    public static class RewardVideo extends Base {
    }
}
