/*
 * Click handler placed on each ad click view. It pauses the placement's video, then either sends
 * the click through the host's parent check dialog or hands it straight to the renderer's
 * onAdClicked. On the parent check path it passes itself to ParentCheckCallBack, which reads this
 * listener's fields to finish the click later.
 */
package com.ralbetec.jalnoren.ad.own.helper.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralbetec.jalnoren.ad.apibase.util.VideoHelper;
import com.ralbetec.jalnoren.ad.core.AdConfig.IApiClickCallBack;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement.AdUnit.AdOwnData;
import com.ralbetec.jalnoren.ad.own.internal.bean.OwnBean;

class OwnClickListener implements View.OnClickListener {
    final OwnNativeViewRender renderer;
    final OwnBean ownBean;
    final AdOwnData adData;
    final Context context;
    final Activity activity;

    OwnClickListener(OwnNativeViewRender ownNativeViewRender, OwnBean bean, AdOwnData adData, Context context, Activity activity) {
        renderer = ownNativeViewRender;
        ownBean = bean;
        this.adData = adData;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VideoHelper.getDefault().pause(renderer.placementId);
        IApiClickCallBack apiClickCallBack = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
        // The OwnBean's action code wins over the ad data's code when both exist.
        String actionCode = ownBean != null && ownBean.invokeTypeCode != null ? ownBean.invokeTypeCode : adData.invokeTypeCode;
        boolean isNoOperate = "NoOperate".equals(actionCode);
        // All three must hold for the parent check: the ad asks for it (isShowCheck 1), the host
        // registered a click callback, and the action is not NoOperate, which only resumes
        // playback. Otherwise the click goes straight to onAdClicked.
        if (adData.isShowCheck == 1 && apiClickCallBack != null && !isNoOperate) {
            // Playback stays paused while the check dialog is open; ParentCheckCallBack resumes it
            // on cancel, on dismiss, and on a non-empty confirm.
            if (renderer.ownAdPlayback != null) {
                renderer.ownAdPlayback.pause();
                renderer.ownAdPlayback.pauseNoDelivery();
            }
            apiClickCallBack.showParentCheck(Integer.parseInt(renderer.placementId), adData.adID, new ParentCheckCallBack(this));
        } else {
            renderer.onAdClicked(context, adData, ownBean, activity);
        }
    }
}
