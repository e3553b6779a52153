/*
 * Connects the host app's compliance dialog view back to the download compliance renderer. When
 * the dialog view reports it is ready, the renderer receives that view through prepare so it can
 * fill and wire it. When the view reports failure, a log line is the only effect.
 */
package com.ralbetec.jalnoren.ad.own.helper.render;

import com.ralbetec.jalnoren.ad.core.internal.IDownloadComplianceDialogView;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseDownloadComplianceDialogRenderer;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class ComplianceReadyListener implements IDownloadComplianceDialogView.OnReadyListener {
    final private BaseDownloadComplianceDialogRenderer renderer;
    final private IDownloadComplianceDialogView dialogView;
    final private OwnNativeViewRender owner;

    ComplianceReadyListener(OwnNativeViewRender ownNativeViewRender, BaseDownloadComplianceDialogRenderer downloadComplianceRenderer, IDownloadComplianceDialogView dialogView) {
        owner = ownNativeViewRender;
        renderer = downloadComplianceRenderer;
        this.dialogView = dialogView;
    }

    @Override
    public void onFail() {
        LogUtil.iP(owner.placementId, () -> "onFail 无法展示直客下载六要素二次确认框。");
    }

    @Override
    public void onReady() {
        LogUtil.iP(owner.placementId, () -> "onReady 展示直客下载六要素二次确认框。");
        // The renderer is bound to the dialog only here, after the view signals it is ready;
        // onFail leaves it unbound.
        renderer.prepare(dialogView);
    }
}
