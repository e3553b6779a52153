/*
 * Drives three ad slots from static singletons. preload starts the video and interstitial loads
 * and hooks itself to new placements. Banner adds a bottom container per activity and shows the
 * banner there once it loads. RewordVideo tries the placement's units one at a time and posts each
 * video's end on RxBus, while WelComeInsert loads through mediation and posts its end to the
 * start-up window chain. Every path first asks placement, which gives null while JalnoRenAd has no
 * context or the server hasn't sent that id.
 */
package com.jalnoren.plugins.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.bean.RewardRxBean;
import com.jalnoren.plugin.magicview.startwindowslinks.StartWindowsLinksManager;
import com.jalnoren.plugins.pao.RemoveAdsPao;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadListener;
import com.ralbetec.jalnoren.ad.strategy.type.banner.BannerEventListener;
import com.ralbetec.jalnoren.ad.strategy.type.banner.BannerStrategy;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialAdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialEventListener;
import com.ralbetec.jalnoren.utils.RxBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's ad facade: the banner, the rewarded video and the welcome interstitial, each on the
 * placement of its id that the ad server gave (JalnoRenAd keeps them once fetched). Until the
 * placements are in, nothing loads and nothing is loaded; once ads are removed, no banner or
 * welcome interstitial shows.
 */
public final class AdManager {
    /**
     * These ids are looked up in the server's placements, so they must match what it sends.
     */
    public static final String BANNER_PLACEMENT_ID = "1001";
    public static final String REWARD_VIDEO_PLACEMENT_ID = "1002";
    public static final String WELCOME_INSERT_PLACEMENT_ID = "1003";
    private static final String PAGE = "game";

    public static final Banner banner = new Banner();
    public static RewordVideo rewordVideo = new RewordVideo();
    public static WelComeInsert welComeInsert = new WelComeInsert();

    private AdManager() {
    }

    /**
     * Loads the rewarded video and the welcome interstitial when their placements are in: now, and
     * again each time the ad server's placements come in.
     */
    public static void preload() {
        // The listener is set again on every call, so each new batch of placements re-runs this;
        // the load guards keep a load already under way from starting twice.
        JalnoRenAd.getInstance().setPlacementsListener(AdManager::preload);
        rewordVideo.load();
        welComeInsert.load();
    }

    private static Context context() {
        return JalnoRenAd.getInstance().getContext();
    }

    private static AdPlacement placement(String placementId) {
        // Null until JalnoRenAd has a context, which keeps every load and show off before the SDK
        // is set up.
        return context() == null ? null : JalnoRenAd.getInstance().getPlacement(placementId);
    }

    /** Shows and hears nothing of a shown ad's events. */
    private static class Events implements BannerEventListener, InterstitialEventListener {
        @Override
        public void onShow(BAdInfo adInfo) {
        }

        @Override
        public void onClick(BAdInfo adInfo) {
        }

        @Override
        public void onClose(BAdInfo adInfo) {
        }

        @Override
        public void onRenderFail(BAdInfo adInfo, AdError error) {
        }
    }

    /** The banners on screen, each at the bottom of its activity. */
    public static final class Banner {
        /**
         * Every container added by showBanner, until removeAllBanner clears the list; onLoad
         * checks it to see whether its container is still wanted.
         */
        private final List<ViewGroup> containers = new ArrayList<>();

        /**
         * Loads the banner placement and shows it at the bottom of the activity; false when ads
         * are removed or the ad server gave no banner placement.
         */
        public boolean showBanner(Activity activity) {
            AdPlacement placement = placement(BANNER_PLACEMENT_ID);
            if (placement == null || activity == null || !RemoveAdsPao.INSTANCE.needShowAdView()) {
                return false;
            }
            // Added to the activity's content frame with bottom gravity, at full width and the
            // banner's own height.
            FrameLayout container = new FrameLayout(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            containers.add(container);
            // removeAllBanner obtains the strategy with the same id and page.
            BannerStrategy strategy = BannerStrategy.obtain(context(), BANNER_PLACEMENT_ID, PAGE);
            strategy.loadAd(context(), placement, new AdParam.Banner(), new AdLoadListener() {
                @Override
                public void onLoad(AdParam.Base param, AdPlacement.AdUnit adUnit, List<AdNativeBean> adData) {
                    // A banner removed while it loaded stays away.
                    if (containers.contains(container)) {
                        strategy.showInContainer(activity, container, new Events());
                    }
                }

                @Override
                public void onFail(AdError adError) {
                }

                @Override
                public void onAutoRefreshLoad() {
                }
            }, false);
            // True means the load began, not that a banner shows; a failed load leaves the empty
            // container in place.
            return true;
        }

        /** Removes every banner shown, once ads are removed. */
        public void removeAllBanner() {
            // Without a context the SDK side is skipped, but the containers are still taken down.
            if (context() != null) {
                BannerStrategy strategy = BannerStrategy.obtain(context(), BANNER_PLACEMENT_ID, PAGE);
                strategy.closeAfterShow(context());
                strategy.destroy(context());
            }
            for (ViewGroup container : containers) {
                // Only containers still attached are removed; any whose activity dropped them are
                // just forgotten.
                if (container.getParent() instanceof ViewGroup) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
            }
            // Clearing the list is what keeps a banner that is still loading from showing
            // afterwards.
            containers.clear();
        }
    }

    /**
     * The rewarded video: the placement's units in their order, through each network's helper,
     * until one loads. A video that ends posts a RewardRxBean on RxBus, rewarded or not.
     */
    public static class RewordVideo implements IAdListener.RewardVideoListener {
        /**
         * Non-null from the first unit's load until the video ends or every unit fails; load uses
         * it to tell that a chain is already running.
         */
        private AdParam.RewardVideo param;
        private List<AdPlacement.AdUnit> units;
        /**
         * Set when the current unit loads and cleared by end; show and the close events read it.
         */
        private boolean loaded;
        /**
         * Set by onVerify and reset by show, so an earlier video's reward doesn't carry over.
         */
        private boolean rewarded;

        void load() {
            AdPlacement placement = placement(REWARD_VIDEO_PLACEMENT_ID);
            if (param != null || placement == null) {
                return;
            }
            // A copy, so taking units off the front leaves the placement's own list as it was.
            units = new ArrayList<>(placement.getAdUnitList());
            // Sorted by AdUnit's own ordering, which decides which network is tried first.
            Collections.sort(units);
            loadNext();
        }

        private void loadNext() {
            // Every unit failed, so param goes back to null and the next load or isLoaded starts
            // over from the full list. For example, with units A and B: A fails, B is tried, B
            // fails, and the chain stops here.
            if (units.isEmpty()) {
                param = null;
                return;
            }
            AdPlacement.AdUnit unit = units.remove(0);
            param = new AdParam.RewardVideo();
            param.setAdProviderType(unit.getAdProviderType());
            param.setAppId(unit.getAppId());
            param.setAdUnitId(unit.getUnitId());
            param.setAppKey(unit.getAppKey());
            param.setPlacementId(REWARD_VIDEO_PLACEMENT_ID);
            param.setHybridType(unit.getHybridType());
            param.setOwnData(new Gson().toJson(unit));
            // This object receives the result; onRequestFail moves on to the next unit.
            JalnoRenAd.getInstance().loadRewardVideo(context(), param, this);
        }

        /** Whether a video is ready; when none is loaded or loading, one starts to load. */
        public boolean isLoaded() {
            // load returns at once while a unit is loading or loaded, so polling this doesn't
            // restart the chain.
            load();
            return loaded;
        }

        /** Shows the loaded video; with none, or when it can't show, its end is posted unrewarded. */
        public void show() {
            rewarded = false;
            if (!loaded) {
                // There is nothing to show, so the end is posted unrewarded right away and the
                // caller isn't left waiting.
                RxBus.get().post(RewardRxBean.TAG, new RewardRxBean(false));
            } else if (!JalnoRenAd.getInstance().showRewardVideo(App.get().getCurAct(), param, null) && loaded) {
                end();
            }
        }

        /** The loaded video is gone, once: its end is posted and the next one loads. */
        private void end() {
            // Posts the outcome first, then frees the unit and starts loading the next video from
            // the start of the sorted list.
            RxBus.get().post(RewardRxBean.TAG, new RewardRxBean(rewarded));
            JalnoRenAd.getInstance().destroyRewardVideo(context(), param);
            param = null;
            loaded = false;
            load();
        }

        @Override
        public void onLoad(AdProviderType adProviderType, BAdInfo adInfo) {
            loaded = true;
        }

        @Override
        public void onVerify(AdProviderType adProviderType, BAdInfo adInfo) {
            rewarded = true;
        }

        @Override
        public void onComplete(AdProviderType adProviderType, BAdInfo adInfo) {
        }

        @Override
        public void onClose(AdProviderType adProviderType, BAdInfo adInfo) {
            // Guarded by loaded, so a close after a render failure, or the other way round, posts
            // only one end.
            if (loaded) {
                end();
            }
        }

        @Override
        public void onRenderFail(AdProviderType adProviderType, BAdInfo adInfo, int code, String msg) {
            if (loaded) {
                end();
            }
        }

        @Override
        public void onRequestFail(AdProviderType adProviderType, int code, String msg) {
            // Only a request failure moves on to the next unit.
            loadNext();
        }

        @Override
        public void onFail(AdProviderType adProviderType, int code, String msg) {
        }

        @Override
        public void onFailAll(int code, String msg) {
        }

        @Override
        public void onRequest(AdProviderType adProviderType) {
        }

        @Override
        public void onShow(AdProviderType adProviderType, BAdInfo adInfo) {
        }

        @Override
        public void onClick(AdProviderType adProviderType, BAdInfo adInfo) {
        }

        @Override
        public void setAdEventListener(BaseAdEventListener listener) {
        }
    }

    /**
     * The welcome interstitial of the start-up window chain, through mediation. Its end, shown
     * and closed or not shown, is posted to the chain.
     */
    public static class WelComeInsert {
        private InterstitialAdLoadManager manager() {
            return InterstitialAdLoadManager.getOrCreate(context(), WELCOME_INSERT_PLACEMENT_ID, PAGE);
        }

        void load() {
            AdPlacement placement = placement(WELCOME_INSERT_PLACEMENT_ID);
            // Skips the load when an ad is ready or one is already loading, so repeated preloads
            // and finishes don't stack requests.
            if (placement != null && !manager().isLoaded(false) && !manager().isLoadingNow()) {
                manager().loadAd(context(), placement, new AdParam.Interstitial(), null, false);
            }
        }

        public boolean isAdWelcomeInsertLoaded() {
            // False once ads are removed, as well as before the placement arrives or while nothing
            // is ready.
            return placement(WELCOME_INSERT_PLACEMENT_ID) != null && RemoveAdsPao.INSTANCE.needShowAdView() && manager().isLoaded(true);
        }

        public void showWelcomeInsertActivity() {
            // With no placement, show isn't called and shown stays false.
            boolean shown = placement(WELCOME_INSERT_PLACEMENT_ID) != null && manager().show(App.get().getCurAct(), new Events() {
                @Override
                public void onClose(BAdInfo adInfo) {
                    finish();
                }

                @Override
                public void onRenderFail(BAdInfo adInfo, AdError error) {
                    finish();
                }
            });
            // Nothing was shown, so the chain is told at once; otherwise it hears on close or
            // render failure.
            if (!shown) {
                finish();
            }
        }

        private void finish() {
            // Tells the start-up window chain that the interstitial is done, then loads the next
            // one for later.
            RxBus.get().post(StartWindowsLinksManager.managerTag, StartWindowsLinksManager.welcomeInsertFinished);
            load();
        }
    }
}
