/*
 * Adapts the InMobi native SDK to the core framework's native helper. load checks the unit id,
 * parses it as a numeric placement id, builds an InMobiNative with an event listener and starts
 * loading. On success, the SDK's title, description, icon URL and call-to-action go into one
 * AdNativeBean, which is checked against the requested native elements and then reported as loaded
 * or as failed. Impressions and clicks go to a view listener in the inherited mNativeDataMap when
 * any registered view has one, and to the request listener otherwise. prepare hands rendering to a
 * fresh InMobiNativeRenderer, and destroyAd releases the SDK object.
 */
package com.ralbetec.jalnoren.ad.inmobi.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.ads.listeners.VideoEventListener;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StringUtil;
import com.ralbetec.jalnoren.ad.inmobi.helper.render.InMobiNativeRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InMobiNativeHelper extends BaseNativeHelper {

    /**
     * The one SDK native ad held by this helper. Each load replaces it, and destroyAd destroys it
     * and clears it.
     */
    private InMobiNative nativeAd;

    public InMobiNativeHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        // The base class tears down its own state first. Nulling the field afterwards means a
        // second call skips the destroy.
        super.destroyAd();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
    }


    @Override
    public void load(Context context, final AdParam.Native param, final IAdListener.NativeListener listener) {
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        // A missing unit id fails before callbackRequest, so no request event is reported for it.
        // A non-numeric id fails only after the request has been reported.
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_UNIT_ID);
            return;
        }
        callbackRequest(param, listener);
        long placementId;
        try {
            // Placement ids are longs. For example, "1234567890" parses, while "abc" throws and
            // ends the load with UNIT_ID_NOT_NUMBER.
            placementId = Long.parseLong(adUnitId);
        } catch (NumberFormatException e) {
            callbackRequestFail(param, listener, CoreErrorCode.UNIT_ID_NOT_NUMBER);
            return;
        }
        // The anonymous listener captures param and listener, so every SDK callback reports
        // against the request that created this ad object.
        nativeAd = new InMobiNative(context, placementId, new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative, AdMetaInfo adMetaInfo) {
                // A null ad in a success callback is treated as a load failure.
                if (inMobiNative == null) {
                    callbackRequestFail(param, listener, CoreErrorCode.LOAD_FAIL);
                } else {
                    // Exactly one bean is built per successful load and wrapped in a list for
                    // callbackNativeLoad.
                    List<AdNativeBean> list = new ArrayList<>();
                    AdNativeBean bean = new AdNativeBean();
                    bean.setAdId(adUnitId);
                    bean.setAdProviderType(AdProviderType.INMOBI);
                    bean.setMode(4);
                    String title = inMobiNative.getAdTitle();
                    String desc = inMobiNative.getAdDescription();
                    // No image URLs are read from the SDK. The image list stays empty and the two
                    // size arguments below are 0, while the InMobiNative itself goes in as the
                    // final argument so the bean carries the SDK object.
                    ArrayList<String> imageList = new ArrayList<>();
                    String iconUrl = inMobiNative.getAdIconUrl();
                    String cta = inMobiNative.getAdCtaText();
                    bean.setContentBean(title, desc, "", iconUrl, imageList,
                            cta, 0, 0, inMobiNative);
                    bean.getContent().setDownloadApp(inMobiNative.isAppDownload());
                    list.add(bean);
                    ArrayList<String> unMeetList = new ArrayList<>();
                    // meetNativeElement collects the missing elements into unMeetList. If the bean
                    // falls short, the load fails with NATIVE_ELEMENT_NOT_MEET, the missing names
                    // are put into the error message, and the bean is logged instead of delivered.
                    if (!list.isEmpty() &&  !meetNativeElement(param, list.get(0), unMeetList, true)) {
                        callbackRequestFail(param, listener, CoreErrorCode.NATIVE_ELEMENT_NOT_MEET, CoreErrorCode.getErrorMessage(CoreErrorCode.NATIVE_ELEMENT_NOT_MEET, StringUtil.objectToString(unMeetList)));
                        LogUtil.eP(getPlacementId(), "Core", () -> param.getAdProviderType() + " " + param.getAdUnitId() + " " + InMobiNativeHelper.this.getClass().getSimpleName() + ": nativeElementNotMeet：" + list.get(0));
                    } else {
                        callbackNativeLoad(param, listener, list);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                // The ordinal of the SDK status code becomes the numeric error code. A null status
                // gives Integer.MIN_VALUE and an empty message.
                callbackRequestFail(param, listener,
                        null != inMobiAdRequestStatus ? inMobiAdRequestStatus.getStatusCode().ordinal() : Integer.MIN_VALUE,
                        null != inMobiAdRequestStatus ? inMobiAdRequestStatus.getMessage() : "");
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                // Full-screen display and dismissal are reported to the request listener as show
                // and close.
                callbackNativeShow(param, listener);
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                callbackNativeClose(param, listener);
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
                // When any prepared view has registered a view listener, the impression goes to
                // the view side and the request listener is not called. Iteration follows the
                // inherited map's key order.
                if (hasNativeViewListener(mNativeDataMap)) {
                    // only the first non-null entry is notified
                    for (AdNativeBean nativeBean : mNativeDataMap.keySet()) {
                        NativeData nativeData = mNativeDataMap.get(nativeBean);
                        if(nativeData != null) {
                            if (nativeData.baseNativeViewListener != null) {
                                nativeData.baseNativeViewListener.onAdShow();
                            }
                            break;
                        }
                    }
                } else {
                    callbackNativeShow(param, listener);
                }
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                // Clicks are routed the same way as impressions: to a view listener when one
                // exists, to the request listener otherwise.
                if (hasNativeViewListener(mNativeDataMap)) {
                    // only the first non-null entry is notified
                    for (AdNativeBean nativeBean : mNativeDataMap.keySet()) {
                        NativeData nativeData = mNativeDataMap.get(nativeBean);
                        if(nativeData != null) {
                            if (nativeData.baseNativeViewListener != null) {
                                nativeData.baseNativeViewListener.onAdClick();
                            }
                            break;
                        }
                    }
                } else {
                    callbackNativeClick(param, listener);
                }
            }

            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {

            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {

            }
        });

        nativeAd.setVideoEventListener(new VideoEventListener() {
            @Override
            public void onAudioStateChanged(InMobiNative inMobiNative, boolean muted) {

            }

            @Override
            public void onVideoCompleted(InMobiNative inMobiNative) {

            }

            @Override
            public void onVideoSkipped(InMobiNative inMobiNative) {

            }
        });

        // Loading starts only after both the event listener and the video listener are attached.
        nativeAd.load();
    }

    @Override
    public void prepare(Activity activity, AdParam.Native param, BaseNativeView nativeView,
                        ViewGroup group, AdNativeBean adBean, IBaseNativeViewListener listener) {
        super.prepare(activity, param, nativeView, group, adBean, listener);
        // A new renderer is built on every prepare.
        mBaseNativeViewRender = new InMobiNativeRenderer(param);
        // The renderer receives the wrapped format held by the base class, along with the view,
        // bean, container and listener.
        mBaseNativeViewRender.prepare(activity, nativeView, adBean, group, listener, mWrappedFormat);
    }

    /**
     * Returns true as soon as one entry has non-null NativeData with a non-null view listener. A
     * null or empty map gives false.
     */
    private boolean hasNativeViewListener(Map<AdNativeBean, NativeData> nativeDataMap) {
        boolean hasNativeViewListener = false;
        if (null != nativeDataMap && !nativeDataMap.isEmpty()) {
            for (AdNativeBean nativeBean : nativeDataMap.keySet()) {
                NativeData nativeData = nativeDataMap.get(nativeBean);
                if (null != nativeData && nativeData.baseNativeViewListener != null) {
                    hasNativeViewListener = true;
                    break;
                }
            }
        }
        return hasNativeViewListener;
    }
}
