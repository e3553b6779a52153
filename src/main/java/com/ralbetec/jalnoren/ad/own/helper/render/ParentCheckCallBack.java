/*
 * Receives the host's parent check result for one click. It either resumes playback or completes
 * the click through the renderer, using the fields of the OwnClickListener that opened the check.
 */
package com.ralbetec.jalnoren.ad.own.helper.render;

import com.ralbetec.jalnoren.ad.apibase.util.VideoHelper;
import com.ralbetec.jalnoren.ad.core.AdConfig;

class ParentCheckCallBack implements AdConfig.IDialogCallBack {
    final private OwnClickListener clickListener;

    ParentCheckCallBack(OwnClickListener ownClickListener) {
        clickListener = ownClickListener;
    }

    @Override
    public void onCancel() {
        // Cancel and dismiss both restart the video for this placement and resume the helper,
        // undoing the pause made before the dialog.
        VideoHelper.getDefault().start(clickListener.renderer.placementId);
        if (clickListener.renderer.ownAdPlayback != null) {
            clickListener.renderer.ownAdPlayback.resume();
            clickListener.renderer.ownAdPlayback.resumeNoDelivery();
        }
    }

    @Override
    public void onConfirm(boolean isEmpty) {
        // With isEmpty true, playback stays paused; otherwise it resumes first. In both cases the
        // click then goes through onAdClicked.
        if (!isEmpty) {
            if (clickListener.renderer.ownAdPlayback != null) {
                clickListener.renderer.ownAdPlayback.resume();
                clickListener.renderer.ownAdPlayback.resumeNoDelivery();
            }
        }
        clickListener.renderer.onAdClicked(clickListener.context, clickListener.adData, clickListener.ownBean, clickListener.activity);
    }

    @Override
    public void onDismiss() {
        VideoHelper.getDefault().start(clickListener.renderer.placementId);
        if (clickListener.renderer.ownAdPlayback != null) {
            clickListener.renderer.ownAdPlayback.resume();
            clickListener.renderer.ownAdPlayback.resumeNoDelivery();
        }
    }
}
