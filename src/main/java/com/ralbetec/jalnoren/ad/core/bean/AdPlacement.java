/*
 * Describes one ad placement as Gson reads it from the server: placement-wide caps, timeouts and
 * waterfall settings, plus a list of AdUnit entries. Each AdUnit is one network unit that sorts
 * best first by priority, then by price. A unit of the OWN kind also carries AdOwnData entries,
 * which implement WeightHelper.IWeight so they can be picked by weight. Transient fields on both
 * levels hold per-request state set through setters and stay out of toJson.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.internal.util.WeightHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A placement as the ad server sends it (Gson bean, field names are the JSON keys): its format,
 * caps, timeouts, waterfall settings and ad units.
 */
public class AdPlacement {
    private String placementId;
    /**
     * 0 banner, 1 splash, 2 interstitial, 3 native, 4 mv, 5 none, 6 video patch, 7 placeholder.
     */
    private int format;
    /**
     * The format's own settings as JSON, read by ConfigParser.
     */
    private String configValue;
    private boolean preLoad;
    private boolean showLogo;
    private long autoRefreshIntervalMs;
    private int biddingTotalTimeoutMs;
    private float biddingFloorPrice;
    private int capsByDay;
    private int capsByHour;
    private int requestFailureLimitHour;
    private long showIntervalLimitMs;
    private boolean enableCache;
    private boolean disableRequestWhenHasCache;
    /**
     * 2 requests the units layer by layer, a layer being a run of prices that do not fall.
     */
    private int requestMode;
    private long totalOverLoadTimeMs;
    private int hierarchyLimit;
    private long hierarchyIntervalMs;
    /**
     * Copy-on-write, so it can be iterated while another thread adds or removes units; Gson leaves
     * it null when the JSON has no such key.
     */
    private CopyOnWriteArrayList<AdUnit> adUnitList;
    /**
     * Transient, so Gson neither reads nor writes it; it is set per request through setRequestId.
     */
    private transient String requestId;

    public JSONObject toJson() {
        try {
            // Gson turns the bean into a JSON string, which is then parsed again. Transient
            // fields, the request ids and all the units' runtime state, are left out.
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            // A parse failure gives an empty object instead of an exception, so callers always get
            // a non-null result.
            return new JSONObject();
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getFormat() {
        return format;
    }

    public String getConfigValue() {
        return configValue;
    }

    public boolean isPreLoad() {
        return preLoad;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public long getAutoRefreshIntervalMs() {
        return autoRefreshIntervalMs;
    }

    public int getBiddingTotalTimeoutMs() {
        return biddingTotalTimeoutMs;
    }

    public float getBiddingFloorPrice() {
        return biddingFloorPrice;
    }

    public int getCapsByDay() {
        return capsByDay;
    }

    public int getCapsByHour() {
        return capsByHour;
    }

    public int getRequestFailureLimitHour() {
        return requestFailureLimitHour;
    }

    public long getShowIntervalLimitMs() {
        return showIntervalLimitMs;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public boolean isDisableRequestWhenHasCache() {
        return disableRequestWhenHasCache;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public long getTotalOverLoadTimeMs() {
        return totalOverLoadTimeMs;
    }

    public int getHierarchyLimit() {
        return hierarchyLimit;
    }

    public long getHierarchyIntervalMs() {
        return hierarchyIntervalMs;
    }

    public CopyOnWriteArrayList<AdUnit> getAdUnitList() {
        return adUnitList;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * One network unit of a placement. Units sort best first: higher priority, then higher price.
     */
    public static class AdUnit implements Comparable<AdUnit> {
        /**
         * Public and mutable. enableUseDemoId may overwrite it, which also changes the unit's load
         * key, equality and hash.
         */
        public String unitId;
        /**
         * Template ids, comma separated.
         */
        public String adTemplateIDs;
        public int capsByDay;
        public int capsByHour;
        public int requestFailureLimitHour;
        public int showFailureLimitHour;
        public int adID;
        private String demoUnitId;
        private String appId;
        private String appKey;
        private String placementId;
        private AdProviderType adProviderType;
        private int hybridType;
        /**
         * 0 and 1 waterfall, 2 bidding.
         */
        private int biddingType;
        /**
         * setPrice changes the second sort key, so a list sorted earlier keeps its old order until
         * it is sorted again.
         */
        private float price;
        private int priority;
        private long showIntervalMs;
        private long unitOverLoadTimeMs;
        private int triggerType;
        private int cacheTimeMs;
        private List<AdOwnData> adOwnDataList;
        /**
         * Not serialized; null until setFilterAdOwnDataList runs, and getFilterAdOwnDatatList
         * falls back to the full list while it is null.
         */
        private transient List<AdOwnData> filterAdOwnDataList;
        /**
         * From here on the fields are transient runtime state of a load, written through setters
         * and never sent to or read from JSON.
         */
        private transient String biddingErrorMsg;
        private transient boolean hasSendBiddingResult;
        private transient boolean biddingWin;
        private transient String requestId;
        private transient long refreshInterval;
        private transient int highPriceAutoRefresh;
        private transient float highPrice;
        private transient int midPriceAutoRefresh;
        private transient float midPrice;
        private transient float showRevenue;

        @Override
        public int compareTo(AdUnit other) {
            if (priority != other.priority) {
                // Higher priority sorts first regardless of price: priority 5 comes before
                // priority 3 even if the latter's price is higher.
                return priority > other.priority ? -1 : 1;
            }
            // The arguments are swapped so that, at equal priority, price 2.5 sorts before 1.0,
            // giving descending price.
            return Float.compare(other.price, price);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AdUnit)) return false;
            AdUnit that = (AdUnit) o;
            // Price, priority and bidding type play no part, so two units differing only in those
            // are equal and a set keeps just one.
            return hybridType == that.hybridType && adProviderType == that.adProviderType && Objects.equals(unitId, that.unitId);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, keeping hash-based sets and maps
            // consistent with it.
            return Objects.hash(unitId, adProviderType, hybridType);
        }

        /**
         * The key a unit's param is kept under for one load: provider type name and unit id.
         */
        public String getKeyForLoad() {
            // A unit without a provider gets the literal "null" prefix, so id 123 yields
            // "null_123".
            return (adProviderType != null ? adProviderType.name() : "null") + "_" + unitId;
        }

        /**
         * Switches the unit to the demo id the server gave for it, if any.
         */
        public void enableUseDemoId(AdParam.Base param) {
            // An empty or null demo id leaves the unit id as is. Once switched, the real id is not
            // kept anywhere, so the change cannot be undone here.
            if (!TextUtils.isEmpty(demoUnitId)) {
                unitId = demoUnitId;
            }
        }

        /**
         * The own ads that chooseOwnAdInRecommend kept, or all of them before it ran.
         */
        public List<AdOwnData> getFilterAdOwnDatatList() {
            // A filtered list, even an empty one, takes precedence over the full list.
            if (filterAdOwnDataList != null) {
                return filterAdOwnDataList;
            }
            // Falls back to the full list, then to a new empty list, so callers never get null.
            // Adding to that empty list stores nothing, since it is fresh on each call.
            return adOwnDataList != null ? adOwnDataList : new ArrayList<>();
        }

        public List<AdOwnData> getAdOwnDataList() {
            return adOwnDataList;
        }

        /**
         * Passing null brings back the full list through the getter.
         */
        public void setFilterAdOwnDataList(List<AdOwnData> list) {
            this.filterAdOwnDataList = list;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getPlacementId() {
            return placementId;
        }

        public AdProviderType getAdProviderType() {
            return adProviderType;
        }

        public int getHybridType() {
            return hybridType;
        }

        public int getBiddingType() {
            return biddingType;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public int getPriority() {
            return priority;
        }

        public long getShowIntervalMs() {
            return showIntervalMs;
        }

        public long getUnitOverLoadTimeMs() {
            return unitOverLoadTimeMs;
        }

        public int getTriggerType() {
            return triggerType;
        }

        public int getCacheTimeMs() {
            return cacheTimeMs;
        }

        public String getBiddingErrorMsg() {
            return biddingErrorMsg;
        }

        public void setBiddingErrorMsg(String biddingErrorMsg) {
            this.biddingErrorMsg = biddingErrorMsg;
        }

        public boolean isHasSendBiddingResult() {
            return hasSendBiddingResult;
        }

        public void setHasSendBiddingResult(boolean hasSendBiddingResult) {
            this.hasSendBiddingResult = hasSendBiddingResult;
        }

        public void setBiddingWin(boolean biddingWin) {
            this.biddingWin = biddingWin;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setRefreshInterval(long refreshInterval) {
            this.refreshInterval = refreshInterval;
        }

        public void setHighPriceAutoRefresh(int highPriceAutoRefresh) {
            this.highPriceAutoRefresh = highPriceAutoRefresh;
        }

        public void setHighPrice(float highPrice) {
            this.highPrice = highPrice;
        }

        public void setMidPriceAutoRefresh(int midPriceAutoRefresh) {
            this.midPriceAutoRefresh = midPriceAutoRefresh;
        }

        public void setMidPrice(float midPrice) {
            this.midPrice = midPrice;
        }

        public void setShowRevenue(float showRevenue) {
            this.showRevenue = showRevenue;
        }

        @Override
        public String toString() {
            return "AdUnit{" + adProviderType + "," + unitId + ",price:" + price + ",priority:" + priority
                    + ",biddingType:" + biddingType + ",hybridType:" + hybridType + "}";
        }

        /**
         * One of the company's own ads in an OWN unit, with its per-device limits (0 is no limit),
         * its weight among the unit's entries, its texts, materials (JSON lists, one an
         * orientation), click action (invokeTypeCode and its adConfig JSON) and tracking URLs.
         */
        public static class AdOwnData implements WeightHelper.IWeight {
            public int adID;
            public int deviceViewCount;
            public int deviceDayViewCount;
            public int deviceClickCount;
            public int weight;
            public String title;
            public String desc;
            public String icon;
            public String btnText;
            public String btnPic;
            public String invokeTypeCode;
            public String adConfig;
            public String selfConfigValue;
            public String materialLandscapeConfig;
            public String materialVerticalConfig;
            /**
             * 2 is a video; any other is an image.
             */
            public int materialType;
            /**
             * 4 shows every material; else one: 1 at random, 2 the lowest materialValue, other by
             * weight.
             */
            public int showType;
            /**
             * For audioDuration below, Gson keeps its -1 initial value when the JSON omits that
             * key, because it builds entries through the no-argument constructor.
             */
            public String audioLink;
            /**
             * Seconds; below 0 when there is no audio.
             */
            public float audioDuration = -1;
            public int isShowCheck;
            public int isShowMark;
            public String viewUrl;
            public String clickUrl;
            public String dotTag;

            /**
             * Hands the raw server weight to WeightHelper unchanged.
             */
            @Override
            public int getWeight() {
                return weight;
            }
        }
    }
}
