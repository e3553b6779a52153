/*
 * Opens a link either in the system browser or in an in-app web page, through one shared instance.
 * openUnifyPage first drops calls that ApkUtil.clickLock rejects for the current time, then
 * records that time on App, then shows a network-error toast and stops when no network is active,
 * and only then picks the destination.
 */
package com.jalnoren.plugin.googlead.logic;

import com.jalnoren.activity.BaseUnifyWebViewActivity;
import com.jalnoren.app.App;
import com.jalnoren.plugin.googlead.R;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.NetUtil;

/**
 * UnifyWebView加载跳转管理
 */
public class AdLinkManager {
    private AdLinkManager() {
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, so
     * construction is lazy without extra locking.
     */
    private static class InstanceHolder {
        private static final AdLinkManager INSTANCE = new AdLinkManager();
    }

    public static synchronized AdLinkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String resolveUrl(String url) {
        return "";
    }

    public void openUnifyPage(String linkTitle, String targetLink, String linkAppPackageId, String linkAppType, String linkUnify,boolean fullScreen,boolean isOpenTitle) {
        // 限制频率
        long time = System.currentTimeMillis();
        if (ApkUtil.clickLock(time)) {
            return;
        }
        App.get().lastTime = time;

        // 判断网络
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastShort(UIUtil.getString(R.string.bb_network_error));
            return;
        }

        // Only the exact string "1" picks the browser; null or any other value goes to the in-app
        // page.
        if ("1".equals(linkUnify)) {
            // 使用系统浏览器
            ApkUtil.openBrowser(targetLink, 0);
        } else {
            if(!isOpenTitle) {
                linkTitle = "";
            }
            // fullScreen is inverted here: true passes false to toActivity.
            BaseUnifyWebViewActivity.toActivity(App.get().mainActivity, !fullScreen, targetLink, linkTitle);
        }
    }
}
