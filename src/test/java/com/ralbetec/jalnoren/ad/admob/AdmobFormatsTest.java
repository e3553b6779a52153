package com.ralbetec.jalnoren.ad.admob;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.activity;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AdMob's rewarded video and native ad through the SDK facade.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobFormatsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> got = new CopyOnWriteArrayList<>();
    private volatile List<AdNativeBean> loaded;

    @Before
    public void setUp() {
        AdTestSupport.init();
    }

    private <T extends AdParam.Base> T admob(T param, String unitId) {
        param.setAdProviderType(AdProviderType.ADMOB);
        param.setAdUnitId(unitId);
        return param;
    }

    /**
     * Records every callback of any format.
     */
    private class Recorder implements IAdListener.RewardVideoListener, IAdListener.NativeListener {
        @Override
        public void onLoad(AdProviderType type, BAdInfo adInfo) {
            got.add("load");
        }

        @Override
        public void onLoad(AdProviderType type, List<AdNativeBean> beans) {
            loaded = beans;
        }

        @Override
        public void onComplete(AdProviderType type, BAdInfo adInfo) {
            got.add("complete");
        }

        @Override
        public void onVerify(AdProviderType type, BAdInfo adInfo) {
            got.add("verify");
        }

        @Override
        public void onFail(AdProviderType type, int code, String msg) {
        }

        @Override
        public void onFailAll(int code, String msg) {
        }

        @Override
        public void onRequest(AdProviderType type) {
            got.add("request");
        }

        @Override
        public void onRequestFail(AdProviderType type, int code, String msg) {
            got.add("requestFail " + code);
        }

        @Override
        public void onShow(AdProviderType type, BAdInfo adInfo) {
            got.add("show");
        }

        @Override
        public void onClick(AdProviderType type, BAdInfo adInfo) {
            got.add("click");
        }

        @Override
        public void onClose(AdProviderType type, BAdInfo adInfo) {
            got.add("close");
        }

        @Override
        public void onRenderFail(AdProviderType type, BAdInfo adInfo, int code, String msg) {
            got.add("renderFail " + code);
        }

        @Override
        public void setAdEventListener(BaseAdEventListener listener) {
        }
    }

    @Test
    public void rewardedVideoGrantsItsRewardBeforeItCloses() {
        AdParam.RewardVideo param = admob(new AdParam.RewardVideo(), "rewarded");
        JalnoRenAd.getInstance().loadRewardVideo(context, param, new Recorder());
        assertTrue(await(() -> got.contains("load")));
        assertTrue(JalnoRenAd.getInstance().showRewardVideo(activity(), param, null));
        assertTrue(await(() -> got.contains("close")));
        assertEquals(List.of("request", "load", "show", "verify", "complete", "close"), got);

        AdParam.RewardVideo noUnit = admob(new AdParam.RewardVideo(), null);
        JalnoRenAd.getInstance().loadRewardVideo(context, noUnit, new Recorder());
        assertTrue(got.contains("requestFail 50001"));
    }

    @Test
    public void nativeAdRendersIntoTheAppsTemplate() {
        AdParam.Native param = admob(new AdParam.Native(), "native");
        JalnoRenAd.getInstance().loadNative(context, param, new Recorder());
        assertTrue(await(() -> loaded != null));
        assertEquals("Test Ad", loaded.get(0).getContent().getTitle());

        Activity activity = activity();
        FrameLayout root = new FrameLayout(activity);
        LinearLayout template = new LinearLayout(activity);
        TextView title = new TextView(activity);
        FrameLayout video = new FrameLayout(activity);
        template.addView(title);
        template.addView(video);
        root.addView(template);
        activity.setContentView(root);
        List<String> view = new CopyOnWriteArrayList<>();
        boolean shown = JalnoRenAd.getInstance().showNative(activity, param, new BaseNativeView(root).setTitleView(title).setVideoLayout(video),
                root, loaded.get(0), new IBaseNativeViewListener() {
                    @Override
                    public void onAdShow() {
                        view.add("show");
                    }

                    @Override
                    public void onAdClick() {
                        view.add("click");
                    }

                    @Override
                    public void onAdClose() {
                        view.add("close");
                    }

                    @Override
                    public void onAdRenderFail(int code, String msg) {
                        view.add("renderFail " + code);
                    }
                });
        assertTrue(shown);
        assertTrue(root.getChildAt(0) instanceof NativeAdView);
        assertTrue(video.getChildAt(0) instanceof MediaView);
        assertTrue(await(() -> view.contains("show")));
        title.performClick();
        assertEquals(List.of("show", "click"), view);
    }
}
