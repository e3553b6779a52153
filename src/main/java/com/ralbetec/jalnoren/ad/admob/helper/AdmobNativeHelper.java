/*
 * Loads Google native ads through an AdLoader and turns each one into an AdNativeBean for the core
 * framework. Each loaded NativeAd is kept in nativeAds so that destroyAd can release it. The beans
 * collect in a list local to the load call, and when the loader stops loading, the first bean is
 * checked against the param's required elements. Then either the whole list is delivered or a
 * NATIVE_ELEMENT_NOT_MEET failure is reported. Impression, click and close events go to a view
 * listener from mNativeDataMap when any entry has one, and otherwise to the base-class callbacks.
 * prepare passes rendering to AdmobNativeViewRender.
 */
package com.ralbetec.jalnoren.ad.admob.helper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.ralbetec.jalnoren.ad.admob.helper.render.AdmobNativeViewRender;
import com.ralbetec.jalnoren.ad.admob.util.AdmobErrorMapper;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdmobNativeHelper extends BaseNativeHelper {
    private AdLoader adLoader;
    /**
     * Holds the SDK ads from the current load so destroyAd can call destroy on each one. It is
     * emptied at the start of each load and after destroyAd.
     */
    private volatile List<NativeAd> nativeAds = new ArrayList<>();

    // 视频广告为 4，图片广告为 1
    private int toNativeMode(boolean hasVideo) {
        return hasVideo ? 4 : 1;
    }

    public AdmobNativeHelper(Context context) {
        super(context);
    }

    /**
     * 如果配置了场景层面的监听者，特殊处理
     */
    private boolean hasNativeListener(Map<AdNativeBean, NativeData> nativeDataMap) {
        // Returns true as soon as any entry has a non-null view listener. A null or empty map
        // returns false.
        if (nativeDataMap != null && !nativeDataMap.isEmpty()) {
            for (AdNativeBean nativeBean : nativeDataMap.keySet()) {
                NativeData nativeData = nativeDataMap.get(nativeBean);
                if (nativeData != null && nativeData.baseNativeViewListener != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void load(Context mContext, AdParam.Native param, IAdListener.NativeListener listener) {
        // Called first because the code below reads the base-class field mParam, for example for
        // the mute setting.
        super.load(mContext, param, listener);
        final String adId = param.getAdUnitId();

        // A missing unit id reports NO_UNIT_ID and returns before nativeAds is emptied or any
        // loader is built.
        if (adId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_UNIT_ID);
            return;
        }
        callbackRequest(param, listener);

        // Emptied so the list holds only the ads from this request.
        nativeAds.clear();
        // Local to this call and captured by the loaded-ad listener, so every ad arriving for this
        // request is added to the same list.
        List<AdNativeBean> nativeResponseList = new ArrayList<>();

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(mParam.isMute())
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setReturnUrlsForImageAssets(false)
                .setVideoOptions(videoOptions)
                .build();

        adLoader = new AdLoader.Builder(mContext, adId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                if (nativeAd != null) {
                    nativeAds.add(nativeAd);
                    AdNativeBean nativeBean = new AdNativeBean();
                    nativeBean.setAdId(adId);
                    nativeBean.setAdProviderType(AdProviderType.ADMOB);
                    MediaContent mediaContent = nativeAd.getMediaContent();
                    //是否含视频
                    boolean hasVideo = mediaContent != null && mediaContent.hasVideoContent();
                    nativeBean.setMode(toNativeMode(hasVideo));
                    String title = nativeAd.getHeadline();
                    String desc = nativeAd.getBody();
                    String brand = nativeAd.getAdvertiser();
                    List<String> imageList = new ArrayList<>();
                    List<NativeAd.Image> imageObjectList = nativeAd.getImages();
                    // Images that are null or have no URI are skipped, so imageList can be empty
                    // while images exist.
                    if (imageObjectList != null && !imageObjectList.isEmpty()) {
                        for (NativeAd.Image imageObject : imageObjectList) {
                            if (imageObject != null) {
                                Uri imageUri = imageObject.getUri();
                                if (imageUri != null) {
                                    imageList.add(imageUri.toString());
                                }
                            }
                        }
                    }
                    String button = nativeAd.getCallToAction();
                    // The icon URL is an empty string when the ad has no icon or the icon has no
                    // URI.
                    nativeBean.setContentBean(title, desc, brand, (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) ? nativeAd.getIcon().getUri().toString() : "", imageList, button, 0, 0, nativeAd);

                    if (mediaContent != null) {
                        // The SDK gives the duration in seconds as a float, so 12.5 becomes 12500
                        // milliseconds.
                        nativeBean.getContent().setVideoTime((int) (mediaContent.getDuration() * 1000));
                    }
                    nativeResponseList.add(nativeBean);
                }
                // Delivery waits until the loader reports it is no longer loading. For a multi-ad
                // request, the list is therefore handed over after the last arrival instead of
                // once per ad.
                if (!adLoader.isLoading()) {
                    ArrayList<String> notMeetReason = new ArrayList<>();
                    // Only the first bean is checked against the required elements. An empty list
                    // skips the check and goes to callbackNativeLoad.
                    if (!nativeResponseList.isEmpty() && !meetNativeElement(param, nativeResponseList.get(0), notMeetReason)) {
                        callbackRequestFail(param, listener, CoreErrorCode.NATIVE_ELEMENT_NOT_MEET, CoreErrorCode.getErrorMessage(CoreErrorCode.NATIVE_ELEMENT_NOT_MEET, StringUtil.objectToString(notMeetReason)));
                        LogUtil.eP(getPlacementId(), "Core", () -> param.getAdProviderType() + " " + param.getAdUnitId() + " " + AdmobNativeHelper.this.getClass().getSimpleName() + ": nativeElementNotMeet：" + nativeResponseList.get(0));
                    } else {
                        callbackNativeLoad(param, listener, nativeResponseList);
                    }
                }
                //回调广告收益
                if (nativeAd != null) nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        if(adValue == null){
                            return;
                        }
                        // 获取收益金额
                        long valueMicros = adValue.getValueMicros();
                        if(getAdUnit() != null){
                            // Micros are converted to currency units, so 500,000 micros gives 0.5.
                            getAdUnit().setShowRevenue(valueMicros / 1000000f);
                        }
                    }
                });
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(@Nullable LoadAdError loadAdError) {
                // A null error gives the code Integer.MIN_VALUE and an empty message.
                callbackRequestFail(mParam, listener, loadAdError != null ? loadAdError.getCode() : Integer.MIN_VALUE, loadAdError != null ? AdmobErrorMapper.mapErrorCode(loadAdError.getCode(), loadAdError.getMessage()) : "");
            }

            @Override
            public void onAdImpression() {
                // With a view listener present, only the first entry in key-set order whose data
                // is non-null is notified. The loop stops there even when that entry's own
                // listener is null.
                if (hasNativeListener(mNativeDataMap)) {
                    for (AdNativeBean nativeBean : mNativeDataMap.keySet()) {
                        NativeData nativeData = mNativeDataMap.get(nativeBean);
                        if (nativeData != null) {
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
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
                if (hasNativeListener(mNativeDataMap)) {
                    for (AdNativeBean nativeBean : mNativeDataMap.keySet()) {
                        NativeData nativeData = mNativeDataMap.get(nativeBean);
                        if (nativeData != null) {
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
            public void onAdClosed() {
                // Uses the same routing as impression and click: the first non-null entry's
                // listener, or the base callback when no entry has a listener.
                if (hasNativeListener(mNativeDataMap)) {
                    for (AdNativeBean nativeBean : mNativeDataMap.keySet()) {
                        NativeData nativeData = mNativeDataMap.get(nativeBean);
                        if (nativeData != null) {
                            if (nativeData.baseNativeViewListener != null) {
                                nativeData.baseNativeViewListener.onAdClose();
                            }
                            break;
                        }
                    }
                } else {
                    callbackNativeClose(param, listener);
                }
            }

        }).withNativeAdOptions(adOptions).build();

        AdRequest adRequest = new AdRequest.Builder().build();
        // A count above 1 uses loadAds with that count and logs an error. Any other count,
        // including 0 or a negative value, makes a single loadAd request.
        if (param.getCount() > 1) {
            LogUtil.eP(getPlacementId(), () -> "AdMob 原生广告使用加载多条的 loadAds 接口应当废弃");
            adLoader.loadAds(adRequest, param.getCount());
        } else {
            adLoader.loadAd(adRequest);
        }
    }

    @Override
    public void prepare(Activity activity, AdParam.Native param, BaseNativeView baseNativeView, ViewGroup containerView, AdNativeBean data, IBaseNativeViewListener nativeViewListener) {
        super.prepare(activity, param, baseNativeView, containerView, data, nativeViewListener);
        // A new renderer is built on every prepare call, so each call renders with the param
        // passed to it.
        mBaseNativeViewRender = new AdmobNativeViewRender(param);
        mBaseNativeViewRender.prepare(activity, baseNativeView, data, containerView, nativeViewListener, mWrappedFormat);
    }

    @Override
    protected void destroyAd() {
        // Base-class cleanup runs first, and then each held SDK ad is destroyed and the list is
        // emptied.
        super.destroyAd();
        if (nativeAds != null && !nativeAds.isEmpty()) {
            for (NativeAd nativeAd : nativeAds) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
            }
            nativeAds.clear();
        }
    }

}
