/*
 * Drives a promotion icon whose image, title and URL come from config. The constructor hides the
 * view, takes the first WelcomeScene_Push_Icon entry, loads its image with Glide and wires a click
 * that either starts verification or opens the entry's URL in the browser. The icon becomes
 * visible only once the image has loaded and show() has been called, in either order;
 * updateVisibility joins these two signals, and hide() withdraws permission.
 */
package com.jalnoren.plugin.magicview.customicon;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.config.ConfigConstants;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.bean.ContactPushIconBean;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.utils.BBAnimatorUtil;

import java.util.List;

public class CustomIconEnterManager {

    private static final String TAG = "GoogleCustomIconEnterManager";
    private ImageView iconView;
    private ContactPushIconBean iconBean;
    /**
     * Set once the image is ready and never cleared, so a later show() can reveal the icon without
     * loading it again.
     */
    private boolean imageLoaded = false;
    /**
     * Set by show() and cleared by hide(); the icon appears only while this and imageLoaded are
     * both true.
     */
    private boolean enterAllowed = false;

    public CustomIconEnterManager(ImageView iconView) {
        try {
            // Returning here leaves iconView null, so later show() and hide() calls do nothing.
            if (GooglePlayPurchasesPao.INSTANCE.getPlugin() == null) {
                return;
            }
            if (iconView == null) {
                return;
            }
            this.iconView = iconView;
            // Hidden from the start so nothing appears before both the image and permission to
            // show arrive.
            iconView.setVisibility(View.GONE);

            List<ContactPushIconBean> config = ConfigManager.getInstance().getAllConfig(ConfigConstants.WelcomeScene_Push_Icon, ContactPushIconBean.class);
            // 无配置就不展示
            if (config == null || config.isEmpty()) {
                return;
            }
            // Only the first config entry is used; any later entries are ignored.
            this.iconBean = config.get(0);
            if (iconBean == null || !iconBean.showIcon()) {
                //true 展示
                return;
            }
            Glide.with(App.get().curActivity)
                    .load(iconBean.getIcon())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed load leaves imageLoaded false, so show() can never reveal
                            // the icon.
                            iconView.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Reports the image as ready without granting permission; if show()
                            // already ran, the icon appears now.
                            updateVisibility(false, true);
                            return false;
                        }
                    })
                    .into(iconView);
            iconView.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
            iconView.setOnClickListener(v -> {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                AnalysisManager.aiolos().recordEvent("QA0AE8389_5867_8431_385A_5E4D95E88406", iconBean.getTitle(), iconBean.getUrl());
                // 是否需要验证 showVerify
                if (iconBean != null && iconBean.showVerify()) {
                    VerifyPao.showVerify(0, PluginMagicView.CUSTOM_ICON_VERIFY_CODE, "");
                    return;
                }
                //链接在外部浏览器打开
                openIconUrl();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳转推广链接
    public void openIconUrl() {
        // Does nothing when there is no config entry or its URL is empty.
        if (iconBean != null) {
            if (!TextUtils.isEmpty(iconBean.getUrl())) {
                ApkUtil.openBrowser(iconBean.getUrl(), 0);
                return;
            }
        }
    }

    public void hide() {
        enterAllowed = false;
        if (iconView == null) return;
        // Before the image loads, the view is still GONE from the constructor, so only the flag
        // needs clearing.
        if (imageLoaded) {
            iconView.setVisibility(View.GONE);
        }
    }

    public void show() {
        updateVisibility(true, false);
    }

    private void updateVisibility(boolean allowEnter, boolean imageReady) {
        if (iconView == null) return;
        if (allowEnter) enterAllowed = true;
        if (imageReady) imageLoaded = true;

        // The GONE check makes the display event fire once per change to visible: repeated show()
        // calls while the icon is visible record nothing, but show() after hide() records the
        // event again.
        if (imageLoaded && enterAllowed && iconView.getVisibility() == View.GONE) {
            iconView.setVisibility(View.VISIBLE);
            AnalysisManager.aiolos().recordEvent("K4AB5732D_9E76_DB3B_0B83_C79CC970CA6A", iconBean.getTitle(), iconBean.getUrl());
        }
    }
}
