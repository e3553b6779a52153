/*
 * Drives the remove-ads and purchase entry icon on the welcome page. The constructor decides once
 * whether the entry is eligible at all. updateView, also reached through refresh, re-reads
 * purchase and subscription state on every call to hide the view or pick its image, attach the
 * click handler and report analytics. A click opens the remove-ads dialog through RemoveAdsPao
 * when the network is active. If the constructor returns early, entryView and welcomeRight stay
 * null and every public method does nothing.
 */
package com.jalnoren.plugin.magicview.purchases;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.base.ConstTag;
import com.jalnoren.bean.RemoveAdEntryConfigBean;
import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.managers.BBImageLoader;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.RemoveAdsPao;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig;
import com.ralbetec.jalnoren.subscribe.base.bean.SubscribeSourceRouteBean;
import com.ralbetec.jalnoren.utils.BBAnimatorUtil;

/**
 * 欢迎页入口
 */
public class PurchaseEntryController {

    private String entryTag = "google_purchase_enter_tag";

    private ImageView entryView;
    /**
     * Limits entryExposure to once per controller, while recordEventWithNetState in reportExposure
     * fires on every updateView that shows the entry.
     */
    private boolean exposed = false;
    /**
     * Welcome-page entry config. The constructor swaps in a default instance when the remote
     * config has none, so it is non-null whenever the constructor passes its checks.
     */
    private RemoveAdEntryConfigBean.WelcomeRight welcomeRight;

    /**
     * 刷新
     */
    public void refresh() {
        updateView();
    }

    /**
     * 隐藏入口
     */
    public void hideEntry() {
        if (entryView == null) {
            return;
        }
        entryView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns without storing the view when the Google Play purchases plugin is absent, the AdBase
     * module is not loaded, or the app runs under the hero package. welcomeRight is set before
     * entryView, so a non-null entryView implies a non-null welcomeRight.
     */
    public PurchaseEntryController(ImageView entryView) {
        if (GooglePlayPurchasesPao.INSTANCE.getPlugin() == null) {
            return;
        }
        if (!ModuleManager.contain("AdBase")) {
            return;
        }
        if (isHeroApp()) {
            return;
        }
        welcomeRight = RemoveAdEntryConfigBean.Companion.create().getWelcomeRight();
        if (welcomeRight == null) {
            welcomeRight = new RemoveAdEntryConfigBean.WelcomeRight();
        }
        this.entryView = entryView;
        entryView.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
    }

    private boolean isHeroApp() {
        return TextUtils.equals("com.ralbetec.jalnoren.hero", App.get().getPackageName());
    }

    /**
     * 加载入口图片
     */
    private void loadEntryImage() {
        if (entryView == null) {
            return;
        }
        if (welcomeRight == null) {
            return;
        }
        int defaultIcon = R.drawable.magic_view_purchase_btn;
        String imgUrl = welcomeRight.getEntryImage();
        // With no image URL, the drawable chosen in updateView stays in place. With a URL, the
        // remote image replaces it, and the bundled purchase button appears only if loading fails.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoadConfig config = new ImageLoadConfig.Builder()
                    .setErrorResId(defaultIcon)
                    .build();
            BBImageLoader.loadImage(entryView, imgUrl, config);
        }
    }

    /**
     * 上报曝光，首页去广告入口
     */
    private void reportExposure() {
        if (entryView == null) {
            return;
        }
        recordEventWithNetState("O3DBCA85E_C36A_299A_F39B_EF714006975E");
        if (!exposed) {
            RemoveAdsPao.INSTANCE.entryExposure(new SubscribeSourceRouteBean("首页", "首页去广告入口"));
            exposed = true;
        }
    }

    private void showRemoveAdDialog() {
        if (welcomeRight == null) {
            return;
        }
        // The click is recorded with the network state before connectivity is checked, so offline
        // taps are counted too. The configured showType is passed straight to RemoveAdsPao.
        recordEventWithNetState("M8167218B_193B_E5EC_D8ED_B7BF60D07C9C");
        if (NetUtil.isNetActive()) {
            int showType = welcomeRight.getShowType();
            RemoveAdsPao.INSTANCE.showWithConfig(showType, false, new SubscribeSourceRouteBean("首页", "首页去广告入口"));
        } else {
            ToastUtil.showToastLong(UIUtil.getString(R.string.setting_net));
        }
    }

    /**
     * 初始化view
     */
    public void updateView() {
        if (entryView == null) {
            return;
        }
        if (welcomeRight == null) {
            return;
        }
        // Hide checks run in order: config switch, subscription, union VIP without a remove-all
        // product, then show type 100 with no ad need. Any hit returns before the click listener,
        // analytics or image loading are touched.
        if (!welcomeRight.isShow()) {
            entryView.setVisibility(View.INVISIBLE);
            logEntry("后台配置不展示");
            return;
        }
        //是否订阅
        if (GooglePlayPurchasesPao.INSTANCE.isSubscribeVip()) {
            entryView.setVisibility(View.INVISIBLE);
            logEntry("是订阅会员，不展示");
            return;
        }

        // A union VIP keeps the entry only when the remove-all product exists; otherwise the entry
        // is hidden.
        if (BBPayHelper.isUnionVip()) {
            if (!RemoveAdsPao.INSTANCE.hasRemoveAll()) {
                logEntry("用户购买了内购，并且只有全解锁");
                entryView.setVisibility(View.INVISIBLE);
                return;
            }
        }

        //展示类型为100且不需要展示广告时不展示
        if (welcomeRight.getShowType() == 100) {
            if (!RemoveAdsPao.INSTANCE.needShowAdView()) {
                entryView.setVisibility(View.INVISIBLE);
                return;
            }
        }

        // The image depends on which products RemoveAdsPao reports. With both products, the plain
        // purchase button shows only while nothing is unlocked, allowed or union-VIP. Otherwise it
        // shows success if everything is unlocked, else unlock-all. Example: isUnlockAll false and
        // isAllow true makes the first test false, so the unlock-all image is shown.
        if (RemoveAdsPao.INSTANCE.hasRemoveAd() && RemoveAdsPao.INSTANCE.hasRemoveAll()) {
            //去广告和全部解锁商品都存在
            if (!GooglePlayPurchasesPao.INSTANCE.isUnlockAll() &&
                    !GooglePlayPurchasesPao.INSTANCE.isAllow() &&
                    !BBPayHelper.isUnionVip()) {
                entryView.setImageResource(R.drawable.magic_view_purchase_btn);
            } else {
                if (GooglePlayPurchasesPao.INSTANCE.isUnlockAll()) {
                    //已经解锁了
                    entryView.setImageResource(R.drawable.magic_view_purchase_success);
                } else {
                    entryView.setImageResource(R.drawable.magic_view_purchase_unlock_all);
                }
            }
        } else if (RemoveAdsPao.INSTANCE.hasRemoveAd()) {
            //仅仅只有去广告
            if (GooglePlayPurchasesPao.INSTANCE.isAllow()) {
                //已经解锁了
                entryView.setImageResource(R.drawable.magic_view_purchase_success);
            } else {
                entryView.setImageResource(R.drawable.magic_view_purchase_btn);
            }
        } else if (RemoveAdsPao.INSTANCE.hasRemoveAll()) {
            //仅仅只有全解锁
            if (GooglePlayPurchasesPao.INSTANCE.isUnlockAll()) {
                //已经解锁了
                entryView.setImageResource(R.drawable.magic_view_purchase_success);
            } else {
                entryView.setImageResource(R.drawable.magic_view_purchase_unlock_all);
            }
        }else{
            //既没有全解锁，也没有去广告
            if(!RemoveAdsPao.INSTANCE.welcomeNeedShow()){
                entryView.setVisibility(View.INVISIBLE);
                return;
            }
            logEntry("有商城或者有订阅，展示入口");
            entryView.setImageResource(R.drawable.magic_view_purchase_btn);
        }

        // The listener is set again on each visible update. Subscription is rechecked at click
        // time, since it can change after the view was drawn.
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v)) {
                    return;
                }
                AnalysisManager.recordEvent("JB32B5A23_5A28_B419_5EF7_D93BDB4B3567", "谷歌_" + BBHelper.getAppContext().getString(R.string.app_name));
                if (GooglePlayPurchasesPao.INSTANCE.isSubscribeVip()) {
                    logEntry("已经是订阅了 点击无效");
                } else {
                    showRemoveAdDialog();
                }
            }
        });
        //记录入口展示
        AnalysisManager.recordEvent("REE8DC24B_10B7_EFA6_6BD0_74D4ED2EF4C2", "谷歌_" + BBHelper.getAppContext().getString(R.string.app_name));
        // Visibility, exposure reporting and image loading run only on the path where every hide
        // check passed. loadEntryImage runs last so a remote image overrides the drawable set
        // above.
        entryView.setVisibility(View.VISIBLE);
        //展示入口上报曝光
        reportExposure();
        //加载图片
        loadEntryImage();
    }

    private void logEntry(String msg) {
        ConstTag.INSTANCE.log("remove_ad_entry_tag", msg, "欢迎页入口");
    }

    /**
     * Tags the event with 有网络 or 无网络 from NetUtil.isNetActive, so one key covers both online and
     * offline occurrences.
     */
    private void recordEventWithNetState(String key) {
        String netType = "有网络";
        if (!NetUtil.isNetActive()) {
            netType = "无网络";
        }
        AiolosAnalytics.get().recordEvent(key, netType);
    }

}
