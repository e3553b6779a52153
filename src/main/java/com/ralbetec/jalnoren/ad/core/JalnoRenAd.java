/*
 * Routes every ad call for a param to a helper. A load stores the caller's listener under the
 * param, asks the param's network provider for the param's helper, and starts that helper if it is
 * of the format's helper class. Show, pause, resume, close and bidding calls only look up the
 * helper that load made, and do nothing or return false when there is none. Destroy removes the
 * helper and the listener, so the next load starts fresh. init must run first: it stores the
 * context and config and asks the ad server for placements, which are kept by id.
 */
package com.ralbetec.jalnoren.ad.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacementResponse;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeInterstitialHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeSplashHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeVideoPatchHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.UIUtil;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;
import com.ralbetec.jalnoren.ad.strategy.server.AdServerManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad SDK's entry: set up once with the app context and the AdConfig. Each call for a param
 * goes to the one helper that the param's network provider gave for it; the listener of a load is
 * kept for its param. Set up, it fetches the placements from the ad server and keeps each under its
 * id, for the strategy's loadAd.
 */
public class JalnoRenAd {
    /**
     * Built eagerly as a singleton; its fields stay null until init runs.
     */
    private static final JalnoRenAd instance = new JalnoRenAd();
    private Context context;
    private AdConfig adConfig;
    /**
     * WeakHashMap holds each param weakly and compares keys with equals, which Base leaves as
     * identity, so a clone is a separate key. The listener is held as a strong value and is
     * returned by the getXListener methods until destroy.
     */
    private final Map<AdParam.Base, IAdListener> listeners = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * A ConcurrentHashMap, because the server callback writes while the app reads; it accepts no
     * null key, so every placement from the server needs an id.
     */
    private final Map<String, AdPlacement> placements = new ConcurrentHashMap<>();
    /**
     * volatile so that a listener set on one thread is seen by the server callback on another
     * thread.
     */
    private volatile Runnable placementsListener;

    public static JalnoRenAd getInstance() {
        return instance;
    }

    public void init(Context context, AdConfig adConfig) {
        // Keeps the application context rather than the one passed in, so an activity passed here
        // is not held for the life of the SDK; the argument must not be null.
        this.context = context.getApplicationContext();
        this.adConfig = adConfig;
        if (this.context instanceof Application) {
            UIUtil.register((Application) this.context);
        }
        // Failure records of earlier days go, once the app has started.
        FailLimitManager.getInstance(this.context).cleanOldRecords(10000);
        AdServerManager.getInstance().getAds(null, new AdServerManager.AdsCallback() {
            @Override
            public void onSuccess(AdPlacementResponse body) {
                if (body.getPlacementList() != null) {
                    for (AdPlacement placement : body.getPlacementList()) {
                        // A placement id seen again replaces the earlier entry; entries are never
                        // removed, so placements from older answers stay.
                        placements.put(placement.getPlacementId(), placement);
                    }
                }
                // Reads the volatile field once, so the null check and the post use the same
                // listener.
                Runnable listener = placementsListener;
                if (listener != null) {
                    // A listener set after this answer arrives is not run for it, only for later
                    // answers.
                    ThreadHelper.postUiThread(listener);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed request is only logged, so getPlacement keeps returning null until a
                // later answer fills the map.
                LogUtil.e("Send", () -> "getAds " + message);
            }
        });
    }

    /**
     * Runs on the main thread each time the ad server's placements have come in.
     */
    public void setPlacementsListener(Runnable listener) {
        placementsListener = listener;
    }

    /**
     * The placement that the ad server gave under this id, or null before it answered.
     */
    public AdPlacement getPlacement(String placementId) {
        return placements.get(placementId);
    }

    public Context getContext() {
        return context;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public IAnalyticsEventRecorder getAnalyticsEventRecorder() {
        // Null until init has stored a config.
        return adConfig == null ? null : adConfig.getAnalyticsEventRecorder();
    }

    private BaseAdProvider provider(Context ctx, AdParam.Base param) {
        // Falls back to the stored application context when the caller passes none.
        return AdProviderLoader.loadAdProvider(ctx != null ? ctx : context, param.getAdProviderType());
    }

    private BaseHelper helperFor(Context ctx, AdParam.Base param, IAdListener listener) {
        // The listener is stored before the provider is looked up, so it is kept even when the
        // load ends as unsupported.
        listeners.put(param, listener);
        BaseAdProvider provider = provider(ctx, param);
        // getBaseHelper creates the helper on first use for this param object.
        return provider == null ? null : provider.getBaseHelper(ctx, param);
    }

    private BaseHelper loadedHelper(AdParam.Base param) {
        // Looks up with findHelper, which never creates a helper, so calls made before a load find
        // nothing. The lookup only works if the loader returns the same provider object the load
        // used, because the helper map lives in that object.
        BaseAdProvider provider = provider(context, param);
        return provider == null ? null : provider.findHelper(param);
    }

    private interface Start<H> {
        void start(H helper);
    }

    /**
     * Starts the load on the param's helper when it is of the format's kind; else the listener
     * hears that the network has no such format.
     */
    private <H> void load(Context ctx, AdParam.Base param, IAdListener.BaseListener listener, Class<H> kind, Start<H> start) {
        BaseHelper helper = helperFor(ctx, param, listener);
        // isInstance is false for null, so a missing provider, a missing helper and a helper of
        // the wrong format all end in unsupported. The listener is called directly on that path,
        // so it must not be null.
        if (kind.isInstance(helper)) {
            start.start(kind.cast(helper));
        } else {
            unsupported(param, listener);
        }
    }

    private <L> L listener(AdParam.Base param, Class<L> kind) {
        IAdListener listener = listeners.get(param);
        // A listener of another format, or no listener, gives null rather than a
        // ClassCastException.
        return kind.isInstance(listener) ? kind.cast(listener) : null;
    }

    private <H> H loaded(AdParam.Base param, Class<H> kind) {
        BaseHelper helper = loadedHelper(param);
        return kind.isInstance(helper) ? kind.cast(helper) : null;
    }

    private void unsupported(AdParam.Base param, IAdListener.BaseListener listener) {
        // The detail is the param's simple class name, for example "the network has no helper for
        // this format:FloatingBanner".
        listener.onRequestFail(param.getAdProviderType(), CoreErrorCode.FORMAT_NOT_SUPPORTED,
                CoreErrorCode.getErrorMessage(CoreErrorCode.FORMAT_NOT_SUPPORTED, String.valueOf(param.getClass().getSimpleName())));
    }

    private void close(AdParam.Base param, ViewGroup container) {
        // Views are removed before the helper is told; a null container, as closeInterstitial
        // passes, skips this step.
        if (container != null) {
            container.removeAllViews();
        }
        BaseHelper helper = loadedHelper(param);
        // Only native interstitial helpers get a close call here; other helpers get none.
        if (helper instanceof BaseNativeInterstitialHelper) {
            ((BaseNativeInterstitialHelper) helper).close();
        }
    }

    private void destroy(AdParam.Base param) {
        BaseAdProvider provider = provider(context, param);
        // The helper leaves the provider's map before destroy runs, so later lookups no longer
        // find it. For a param that was never loaded, this gives null and only the listener entry
        // is removed.
        BaseHelper helper = provider == null ? null : provider.removeHelper(param);
        if (helper != null) {
            helper.destroy();
        }
        listeners.remove(param);
    }

    public void pause(Activity activity, AdParam.Base param) {
        BaseHelper helper = loadedHelper(param);
        // A param with no loaded helper is ignored; resume and the two bidding calls below behave
        // the same way.
        if (helper != null) {
            helper.pause();
        }
    }

    public void resume(Activity activity, AdParam.Base param) {
        BaseHelper helper = loadedHelper(param);
        if (helper != null) {
            helper.resume();
        }
    }

    public void setBiddingResult(Context ctx, AdParam.Base param, AdBiddingResult result) {
        BaseHelper helper = loadedHelper(param);
        if (helper != null) {
            helper.setBiddingResult(result);
        }
    }

    public void sendBiddingPrice(Context ctx, AdParam.Base param, float price) {
        BaseHelper helper = loadedHelper(param);
        if (helper != null) {
            helper.setBiddingPrice(price);
        }
    }

    /* interstitial */

    public void loadInterstitial(Context ctx, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        // The helper gets the caller's listener directly, unlike full video and floating banner,
        // which wrap it.
        load(ctx, param, listener, BaseInterstitialHelper.class, helper -> helper.load(ctx, param, listener));
    }

    public IAdListener.InterstitialListener getInterstitialListener(Activity activity, AdParam.Interstitial param) {
        // Returns the listener stored at load, or null before a load or after destroy.
        return listener(param, IAdListener.InterstitialListener.class);
    }

    public boolean showInterstitial(Activity activity, AdParam.Interstitial param, BaseAdEventListener listener, AdNativeBean bean) {
        BaseInterstitialHelper helper = loaded(param, BaseInterstitialHelper.class);
        // Returns false when no load has made an interstitial helper; otherwise returns the
        // helper's own answer.
        return helper != null && helper.show(activity, bean);
    }

    public void closeInterstitial(Context ctx, AdParam.Interstitial param) {
        // An interstitial has no container, so only the helper's close step can apply.
        close(param, null);
    }

    public void destroyInterstitial(Context ctx, AdParam.Interstitial param) {
        destroy(param);
    }

    /* full-screen video: through the network's interstitial */

    public void loadFullVideo(Context ctx, AdParam.FullVideo param, IAdListener.FullVideoListener listener) {
        // The interstitial helper is handed a wrapper while the listeners map keeps the caller's
        // FullVideoListener, so getFullVideoListener still finds it by type.
        load(ctx, param, listener, BaseInterstitialHelper.class, helper -> helper.load(ctx, param, new FullVideoAsInterstitial(listener)));
    }

    public IAdListener.FullVideoListener getFullVideoListener(AdParam.FullVideo param) {
        return listener(param, IAdListener.FullVideoListener.class);
    }

    public boolean showFullVideo(Activity activity, AdParam.FullVideo param, BaseAdEventListener listener) {
        // A FullVideo is an Interstitial, so the interstitial path finds its helper; the ad object
        // is passed as null.
        return showInterstitial(activity, param, listener, null);
    }

    public void destroyFullVideo(Context ctx, AdParam.FullVideo param) {
        destroy(param);
    }

    /* banner */

    public void loadBanner(Context ctx, AdParam.Banner param, IAdListener.BannerListener listener) {
        load(ctx, param, listener, BaseBannerHelper.class, helper -> helper.load(ctx, param, listener));
    }

    public IAdListener.BannerListener getBannerListener(AdParam.Banner param) {
        return listener(param, IAdListener.BannerListener.class);
    }

    public boolean showBanner(Activity activity, AdParam.Banner param, BaseAdEventListener listener, AdNativeBean bean) {
        BaseBannerHelper helper = loaded(param, BaseBannerHelper.class);
        // The container is read from the param at show time, so a copyParamForReferenceType or
        // setContainer before this call changes where the banner goes.
        return helper != null && helper.show(activity, param.getContainer(), bean);
    }

    public void closeBanner(Context ctx, AdParam.Banner param) {
        close(param, param.getContainer());
    }

    public void destroyBanner(Context ctx, AdParam.Banner param) {
        destroy(param);
    }

    /* floating banner: through the network's banner, at the bottom of the activity */

    public void loadFloatingBanner(Context ctx, AdParam.FloatingBanner param, IAdListener.FloatingBannerListener listener) {
        // As with full video, the helper gets a BannerListener wrapper and the map keeps the
        // FloatingBannerListener.
        load(ctx, param, listener, BaseBannerHelper.class, helper -> helper.load(ctx, param, new FloatingBannerAsBanner(listener)));
    }

    public IAdListener.FloatingBannerListener getFloatingBannerListener(AdParam.FloatingBanner param) {
        return listener(param, IAdListener.FloatingBannerListener.class);
    }

    public boolean showFloatingBanner(Activity activity, AdParam.FloatingBanner param, BaseAdEventListener listener, AdNativeBean bean) {
        BaseHelper helper = loadedHelper(param);
        // A null activity returns false before any view is made.
        if (!(helper instanceof BaseBannerHelper) || activity == null) {
            return false;
        }
        // With no container yet, a full-width FrameLayout as tall as its content is added at the
        // bottom of the activity's content view and stored in the param. Later shows reuse it
        // until closeFloatingBanner clears it.
        if (param.getContainer() == null) {
            FrameLayout floating = new FrameLayout(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floating,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            param.setContainer(floating);
        }
        return ((BaseBannerHelper) helper).show(activity, param.getContainer(), bean);
    }

    public void closeFloatingBanner(Context ctx, AdParam.FloatingBanner param) {
        // The container is read before close so that it can still be detached afterwards.
        ViewGroup floating = param.getContainer();
        close(param, floating);
        // Only a container that is still attached to a parent is removed from it.
        if (floating != null && floating.getParent() instanceof ViewGroup) {
            ((ViewGroup) floating.getParent()).removeView(floating);
        }
        // Clearing the field makes the next show build a new floating container.
        param.setContainer(null);
    }

    public void destroyFloatingBanner(Context ctx, AdParam.FloatingBanner param) {
        destroy(param);
    }

    /* splash: a network's native ad in the splash container */

    public void loadSplash(Context ctx, AdParam.Splash param, IAdListener.SplashListener listener) {
        // Splash needs a native splash helper; a network whose provider gives no helper of that
        // class reports unsupported here.
        load(ctx, param, listener, BaseNativeSplashHelper.class, helper -> helper.load(ctx, param, listener));
    }

    public IAdListener.SplashListener getSplashListener(AdParam.Splash param) {
        return listener(param, IAdListener.SplashListener.class);
    }

    public boolean showSplash(Activity activity, AdParam.Splash param, BaseAdEventListener listener, AdNativeBean bean) {
        BaseNativeSplashHelper helper = loaded(param, BaseNativeSplashHelper.class);
        return helper != null && helper.show(activity, param.getContainer(), bean);
    }

    public void closeSplash(Context ctx, AdParam.Splash param) {
        close(param, param.getContainer());
    }

    public void destroySplash(Context ctx, AdParam.Splash param) {
        destroy(param);
    }

    /* video patch: a network's native ad in the patch container */

    public void loadVideoPatch(Context ctx, AdParam.VideoPatch param, IAdListener.VideoPatchListener listener) {
        load(ctx, param, listener, BaseNativeVideoPatchHelper.class, helper -> helper.load(ctx, param, listener));
    }

    public IAdListener.VideoPatchListener getVideoPatchListener(AdParam.VideoPatch param) {
        return listener(param, IAdListener.VideoPatchListener.class);
    }

    public boolean showVideoPatch(Activity activity, AdParam.VideoPatch param, BaseAdEventListener listener, AdNativeBean bean) {
        BaseNativeVideoPatchHelper helper = loaded(param, BaseNativeVideoPatchHelper.class);
        return helper != null && helper.show(activity, param.getContainer(), bean);
    }

    public void closeVideoPatch(Context ctx, AdParam.VideoPatch param) {
        close(param, param.getContainer());
    }

    public void destroyVideoPatch(Context ctx, AdParam.VideoPatch param) {
        destroy(param);
    }

    /* rewarded video */

    public void loadRewardVideo(Context ctx, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        load(ctx, param, listener, BaseRewardVideoHelper.class, helper -> helper.load(ctx, param, listener));
    }

    public boolean showRewardVideo(Activity activity, AdParam.RewardVideo param, AdNativeBean bean) {
        BaseRewardVideoHelper helper = loaded(param, BaseRewardVideoHelper.class);
        // Returns false when no load has made a reward helper; otherwise returns the helper's
        // answer.
        return helper != null && helper.show(activity, bean);
    }

    public void destroyRewardVideo(Context ctx, AdParam.RewardVideo param) {
        destroy(param);
    }

    /* native: rendered into the app's template */

    public void loadNative(Context ctx, AdParam.Native param, IAdListener.NativeListener listener) {
        load(ctx, param, listener, BaseNativeHelper.class, helper -> helper.load(ctx, param, listener));
    }

    public boolean showNative(Activity activity, AdParam.Native param, BaseNativeView nativeView, ViewGroup container,
                              AdNativeBean bean, IBaseNativeViewListener listener) {
        BaseHelper helper = loadedHelper(param);
        // Native needs the helper to report itself loaded as well as exist, unlike the other show
        // methods.
        if (!(helper instanceof BaseNativeHelper) || !helper.isLoaded()) {
            return false;
        }
        ((BaseNativeHelper) helper).prepare(activity, param, nativeView, container, bean, listener);
        // true only says that prepare was called; prepare's own outcome is not reflected in this
        // value.
        return true;
    }

    /**
     * Passes a helper's events on to a listener of another format.
     */
    private abstract static class Forward implements IAdListener.BaseListener {
        /**
         * Kept as BaseListener so the shared callbacks forward without casts; subclasses cast it
         * back to the type their constructor accepted.
         */
        final IAdListener.BaseListener target;

        Forward(IAdListener.BaseListener target) {
            this.target = target;
        }

        /**
         * Every shared callback is passed on unchanged, with the same arguments.
         */
        @Override
        public void onFail(AdProviderType type, int code, String msg) {
            target.onFail(type, code, msg);
        }

        @Override
        public void onFailAll(int code, String msg) {
            target.onFailAll(code, msg);
        }

        @Override
        public void onRequest(AdProviderType type) {
            target.onRequest(type);
        }

        @Override
        public void onRequestFail(AdProviderType type, int code, String msg) {
            target.onRequestFail(type, code, msg);
        }

        @Override
        public void onShow(AdProviderType type, BAdInfo adInfo) {
            target.onShow(type, adInfo);
        }

        @Override
        public void onClick(AdProviderType type, BAdInfo adInfo) {
            target.onClick(type, adInfo);
        }

        @Override
        public void onClose(AdProviderType type, BAdInfo adInfo) {
            target.onClose(type, adInfo);
        }

        @Override
        public void onRenderFail(AdProviderType type, BAdInfo adInfo, int code, String msg) {
            target.onRenderFail(type, adInfo, code, msg);
        }

        @Override
        public void setAdEventListener(BaseAdEventListener listener) {
            target.setAdEventListener(listener);
        }
    }

    /**
     * An interstitial helper's load is also the full-screen video being cached.
     */
    private static class FullVideoAsInterstitial extends Forward implements IAdListener.InterstitialListener {
        /**
         * The constructor accepts only a FullVideoListener, which makes the casts in onLoad hold.
         */
        FullVideoAsInterstitial(IAdListener.FullVideoListener target) {
            super(target);
        }

        /**
         * One interstitial load produces two full-video events: onLoad first, then onVideoCached
         * with the same ad info.
         */
        @Override
        public void onLoad(AdProviderType type, BAdInfo adInfo) {
            ((IAdListener.FullVideoListener) target).onLoad(type);
            ((IAdListener.FullVideoListener) target).onVideoCached(type, adInfo);
        }
    }

    private static class FloatingBannerAsBanner extends Forward implements IAdListener.BannerListener {
        /**
         * Accepting only a FloatingBannerListener keeps the cast in onLoad valid.
         */
        FloatingBannerAsBanner(IAdListener.FloatingBannerListener target) {
            super(target);
        }

        /**
         * Passes the banner load on with the same network and ad info.
         */
        @Override
        public void onLoad(AdProviderType type, BAdInfo adInfo) {
            ((IAdListener.FloatingBannerListener) target).onLoad(type, adInfo);
        }
    }
}
