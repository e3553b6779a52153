/*
 * Chains the home page's startup pop-ups through RxBus string events on managerTag. Construction
 * subscribes and then starts the chain with the update check. If an update is pending, the update
 * flow is launched; otherwise the welcome interstitial is tried. Each window posts a finished
 * string, and WindowEventSubscriber moves to the next step. When welcomeInsertFinished arrives,
 * the home page display time is recorded and the view returns to the home page. Callers detach
 * from the bus with unsubscribe.
 */
package com.jalnoren.plugin.magicview.startwindowslinks;

import com.jalnoren.managers.GameBusinessConfigManager;
import com.jalnoren.managers.UpdateManager;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugins.ad.AdManager;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.utils.HandlerUtil;
import com.ralbetec.jalnoren.utils.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 首页启动弹窗链管理：更新提示、欢迎页插屏
 */
public class StartWindowsLinksManager {
    public static final String managerTag = "StartWindowsLinksManger";

    //更新
    public static final String updateWindowFinished = "finish_update_window";
    //欢迎页插屏
    public static final String welcomeInsertFinished = "finish_welcome_insert_window";
    //存储空间不足
    public static final String insufficientSpaceWindowFinished = "finish_insufficient_space_window";
    //运营弹窗
    public static final String campaignWindowFinished = "finish_campaign_window";

    private static final String tag = managerTag;

    private PluginMagicView magicView;
    /**
     * The Observable RxBus hands out for managerTag, kept so unsubscribe can unregister that same
     * instance.
     */
    private Observable<String> subscription;

    public StartWindowsLinksManager(PluginMagicView magicView) {
        this.magicView = magicView;
        // Subscribing first matters: startUpdateWindow can post welcomeInsertFinished right away,
        // and a post made before registration would have no listener.
        subscribeToEvents();
        startUpdateWindow();
    }

    /**
     * 订阅事件
     */
    private void subscribeToEvents() {
        subscription = RxBus.get().register(managerTag, String.class);
        // Events are observed on the main thread, and excess events are dropped under backpressure
        // instead of being buffered.
        subscription.observeOn(AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .doOnError(throwable -> BBLogUtil.e(throwable.getMessage()))
                .subscribe(new WindowEventSubscriber());
    }

    /**
     * 解订阅
     */
    public void unsubscribe() {
        if (null != subscription) {
            RxBus.get().unregister(managerTag, subscription);
        }
    }

    /**
     * 更新窗口
     */
    public void startUpdateWindow() {
        BBLogUtil.e(tag, "startUpdateWindow");
        if (UpdateManager.isUpdate()) {
            UpdateManager.launchJalnorenUpdate();
        } else {
            showWelcomeInsert();
        }
    }

    /**
     * 展示欢迎页插屏
     */
    private void showWelcomeInsert() {
        BBLogUtil.e(tag, "startWelcomeInsertWindow");

        // When the game layer disables the interstitial or the ad has not loaded yet, the finished
        // event is posted directly, so the chain still reaches the home page.
        if (!GameBusinessConfigManager.INSTANCE.isSupportShowWelcomeInsert()) {
            BBLogUtil.e(tag, "游戏层通知不展示欢迎页插屏");
            RxBus.get().post(managerTag, welcomeInsertFinished);
            return;
        }

        boolean loaded = AdManager.welComeInsert.isAdWelcomeInsertLoaded();
        if (!loaded) {
            BBLogUtil.e(tag, "欢迎页插屏广告未加载完成");
            RxBus.get().post(managerTag, welcomeInsertFinished);
            return;
        }
        BBLogUtil.e(tag, "startWelcomeInsertWindow:load");
        AdManager.welComeInsert.showWelcomeInsertActivity();
    }

    /**
     * 私有事件订阅者
     */
    private class WindowEventSubscriber implements Action1<String> {

        @Override
        public void call(final String event) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    BBLogUtil.e("startBabyInfoWindow:" + event);
                    // updateWindowFinished leads to the interstitial, and
                    // insufficientSpaceWindowFinished restarts at the update check. Events with
                    // any other string are ignored.
                    if (updateWindowFinished.equals(event)) {
                        showWelcomeInsert();
                    } else if (welcomeInsertFinished.equals(event)) {
                        // 记录首页展示时间
                        PluginMagicView.initMagicViewTime = System.currentTimeMillis();
                        //开屏展示完成
                        magicView.goBackToHomePage();
                    } else if (insufficientSpaceWindowFinished.equals(event)) {
                        startUpdateWindow();
                    }
                }
            });
        }

    }
}
