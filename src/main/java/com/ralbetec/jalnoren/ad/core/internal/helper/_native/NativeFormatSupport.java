/*
 * Lets the format wrappers show a network's native ad as a banner, interstitial, reward video,
 * splash or video patch. load copies the format's param into a native param and tags the native
 * helper with the owner's ad unit, tracking info and format. It then relays the helper's events
 * either to the owner's request and render-failure callbacks or to the Events the wrapper
 * supplies. show builds a template in code, adds it to a container or the decor view, and has the
 * helper render into it. Only one view is shown at a time: shownView holds it, and close, the
 * buttons, the show timer and destroy all go through it.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper._native;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

import java.util.List;

/**
 * Shows a network's native ad as another format: loads it through the native helper and renders
 * it into a plain template (media, image, title, text, button) put in a container, with a close
 * button where the format is closed by the user (a skip for splash and video patch). Splash, video
 * patch and an auto-closing interstitial end by themselves after their show time.
 */
final class NativeFormatSupport {

    /**
     * The format's own callbacks; request, request failure and render failure go to the owner's.
     */
    interface Events {
        void onLoaded();

        void onShow();

        void onClick();

        void onClose();

        default void onSkip() {
        }

        default void onTimeOver() {
        }

        default void onMute() {
        }
    }

    /**
     * The wrapper whose ad unit, tracking info and request and render-failure callbacks are used.
     */
    private final BaseHelper owner;
    private final int format;
    private BaseNativeHelper helper;
    private AdParam.Native nativeParam;
    private AdParam.Base param;
    private IAdListener listener;
    private View shownView;
    /**
     * Uptime at which the shown ad's video time ends; set on every show and read by
     * videoTimePassed.
     */
    private long videoEndAt;

    NativeFormatSupport(BaseHelper owner, int format) {
        this.owner = owner;
        this.format = format;
    }

    BaseNativeHelper load(Context context, BaseNativeHelper nativeHelper, AdParam.Base param, IAdListener listener, Events events) {
        this.param = param;
        this.listener = listener;
        helper = nativeHelper;
        helper.setAdUnit(owner.getAdUnit());
        helper.setTrackingInfo(owner.getTrackingInfo());
        helper.setWrappedFormat(format);
        // A fresh native param is made on each load and copied field by field from the format's
        // param. Mute is carried only for a video patch and is false for every other format.
        nativeParam = new AdParam.Native();
        nativeParam.setAdProviderType(param.getAdProviderType());
        nativeParam.setAppId(param.getAppId());
        nativeParam.setAppKey(param.getAppKey());
        nativeParam.setAdUnitId(param.getAdUnitId());
        nativeParam.setPlacementId(param.getPlacementId());
        nativeParam.setOwnData(param.getOwnData());
        nativeParam.setHybridType(param.getHybridType());
        nativeParam.setMute(param instanceof AdParam.VideoPatch && ((AdParam.VideoPatch) param).isMute());
        helper.load(context, nativeParam, new IAdListener.NativeListener() {
            @Override
            public void onLoad(AdProviderType adProviderType, List<AdNativeBean> adNativeBeans) {
                events.onLoaded();
            }

            @Override
            public void onFail(AdProviderType adProviderType, int code, String msg) {
            }

            @Override
            public void onFailAll(int code, String msg) {
            }

            @Override
            public void onRequest(AdProviderType adProviderType) {
                // Request and request failure go to the owner's callbacks with the format's param
                // and listener, not through Events.
                owner.callbackRequest(param, listener);
            }

            @Override
            public void onRequestFail(AdProviderType adProviderType, int code, String msg) {
                owner.callbackRequestFail(param, listener, code, msg);
            }

            @Override
            public void onShow(AdProviderType adProviderType, BAdInfo adInfo) {
                events.onShow();
            }

            @Override
            public void onClick(AdProviderType adProviderType, BAdInfo adInfo) {
                events.onClick();
            }

            @Override
            public void onClose(AdProviderType adProviderType, BAdInfo adInfo) {
                events.onClose();
            }

            @Override
            public void onRenderFail(AdProviderType adProviderType, BAdInfo adInfo, int code, String msg) {
                owner.callbackRenderFail(param, listener, code, msg);
            }

            @Override
            public void setAdEventListener(BaseAdEventListener listener) {
            }
        });
        return helper;
    }

    boolean isLoaded() {
        return helper != null && helper.isLoaded();
    }

    List<AdNativeBean> beans() {
        // Only meaningful after isLoaded is true; with no helper this throws a
        // NullPointerException.
        return helper.getAdNativeBeanList();
    }

    /**
     * Renders the ad (the given one if it was loaded here, else the first) into the container;
     * a null container means over the whole activity, on its window's decor, where the activity's
     * own setContentView, when it is shown during the activity's create, does not remove it.
     */
    boolean show(Activity activity, ViewGroup container, AdNativeBean bean, boolean closable, Events events) {
        if (!isLoaded() || activity == null) {
            return false;
        }
        List<AdNativeBean> beans = beans();
        // A null bean, or one not among the loaded beans, falls back to the first loaded bean.
        AdNativeBean shown = bean != null && beans.contains(bean) ? bean : beans.get(0);
        ViewGroup target = container != null ? container : (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout root = new FrameLayout(activity);
        // Black behind a full-window ad; transparent inside an app's container so the container's
        // own background shows.
        root.setBackgroundColor(container == null ? Color.BLACK : Color.TRANSPARENT);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        FrameLayout videoLayout = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        TextView desc = new TextView(activity);
        desc.setTextColor(Color.LTGRAY);
        Button creative = new Button(activity);
        // The ad's button text, set by the render, replaces this word.
        creative.setText("Open");
        ImageView logo = new ImageView(activity);
        logo.setVisibility(View.GONE);
        // The video area and the image share the spare height equally, each with weight 1, above
        // the texts and the button.
        content.addView(videoLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(title);
        content.addView(desc);
        content.addView(creative);
        content.addView(logo);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // How long the format stays by itself (0: until closed), and when its close is offered.
        int showTime = param instanceof AdParam.Splash || param instanceof AdParam.Interstitial && ((AdParam.Interstitial) param).isAutoClose()
                ? param.getTimeOut() : 0;
        // In showTime above, && binds tighter than ||: a splash always lasts for its timeout, an
        // interstitial only with auto-close, and banner and reward video stay until closed.
        // closeAfter delays the close button and stays 0 unless a video patch sets it.
        int closeAfter = 0;
        if (param instanceof AdParam.VideoPatch) {
            AdParam.VideoPatch patch = (AdParam.VideoPatch) param;
            // Mode 4 selects the video show time and skip setting, and any other mode selects the
            // picture ones. The param's skip setting replaces the caller's closable.
            boolean video = shown.getMode() == 4;
            showTime = video ? patch.getVideoShowTime() : patch.getPicShowTime();
            closable = video ? patch.isVideoIsSkip() : patch.isPicIsSkip();
            closeAfter = patch.getSkipShowTime();
        }
        if (showTime > 0) {
            ThreadHelper.postUiThread(() -> {
                // The check stops a timer from an earlier show closing a later one, since
                // shownView then holds the newer root, or null after a close. A timed end sends
                // time-over, then close.
                if (shownView == root && root.getParent() != null) {
                    close();
                    events.onTimeOver();
                    events.onClose();
                }
            }, showTime);
        }
        if (closable) {
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> {
                // The press removes the view, then sends skip and close in that order.
                close();
                events.onSkip();
                events.onClose();
            });
            // Hidden until the task posted with the closeAfter delay runs.
            close.setVisibility(View.INVISIBLE);
            ThreadHelper.postUiThread(() -> close.setVisibility(View.VISIBLE), closeAfter);
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        if (param instanceof AdParam.RewardVideo) {
            // Only a reward video gets a mute button, and its press goes to Events.onMute.
            Button mute = new Button(activity);
            mute.setText("Mute");
            mute.setOnClickListener(v -> events.onMute());
            root.addView(mute, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        // The bean's video time is added as it stands to the millisecond uptime clock, so a video
        // time of 0 counts as passed from the start.
        videoEndAt = SystemClock.uptimeMillis() + shown.getContent().getVideoTime();
        BaseNativeView template = new BaseNativeView(root).setVideoLayout(videoLayout).setTitleView(title).setDescView(desc)
                .setCreativeView(creative).setLogoView(logo).addImageView(image);
        // Removes any earlier shown view first, so repeated shows never stack views.
        close();
        target.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shownView = root;
        // The helper renders the bean into the template. Its show, click and close events go to
        // Events, and a close or a render failure first removes the view.
        helper.prepare(activity, nativeParam, template, root, shown, new IBaseNativeViewListener() {
            @Override
            public void onAdShow() {
                events.onShow();
            }

            @Override
            public void onAdClick() {
                events.onClick();
            }

            @Override
            public void onAdClose() {
                close();
                events.onClose();
            }

            @Override
            public void onAdRenderFail(int code, String msg) {
                close();
                owner.callbackRenderFail(param, listener, code, msg);
            }
        });
        // False when prepare reported a render failure before returning, because that close set
        // shownView to null.
        return shownView != null;
    }

    /**
     * Whether the shown ad's video time has passed since it was shown.
     */
    boolean videoTimePassed() {
        // True straight away if nothing was shown yet, since videoEndAt starts at 0.
        return SystemClock.uptimeMillis() >= videoEndAt;
    }

    void close() {
        // Also works when nothing is shown or the view was already taken off; either way shownView
        // ends up null.
        if (shownView != null && shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
    }

    void destroy() {
        close();
        // Null until the first load, so a destroy before load only clears the view.
        if (helper != null) {
            helper.destroy();
        }
    }
}
