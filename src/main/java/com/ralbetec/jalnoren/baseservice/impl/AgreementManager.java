/*
 * showAgreementByUrl starts an Agreement builder for an address. Its setters collect a title and
 * an offline copy, and show picks the page and opens BaseUnifyWebViewActivity with it.
 */
package com.ralbetec.jalnoren.baseservice.impl;

import android.app.Activity;

import com.jalnoren.activity.BaseUnifyWebViewActivity;
import com.jalnoren.utils.NetUtil;

/**
 * Shows agreements (privacy policy, terms, paid services) in the in-app web page: the page at its
 * address, or the bundled copy given by setPath when there is no network. The in-app page has one
 * form, so orientation, viewport, caching and link handling stay its own.
 */
public final class AgreementManager {
    private static final AgreementManager INSTANCE = new AgreementManager();

    private AgreementManager() {
    }

    public static AgreementManager get() {
        return INSTANCE;
    }

    public Agreement showAgreementByUrl(String url) {
        return new Agreement(url);
    }

    /**
     * One agreement page to open: url is fixed, while title and path are optional and stay null
     * until set.
     */
    public static final class Agreement {
        private final String url;
        private String title;
        private String path;

        private Agreement(String url) {
            this.url = url;
        }

        public Agreement asTitleView(String title) {
            this.title = title;
            return this;
        }

        public Agreement asTitleView(String title, int backgroundColor, int titleColor) {
            return asTitleView(title);
        }

        /** The bundled copy of the page (a file:///android_asset/ address). */
        public Agreement setPath(String path) {
            this.path = path;
            return this;
        }

        public Agreement setScreenLandscape() {
            return this;
        }

        public Agreement setScreenAuto() {
            return this;
        }

        public Agreement setUseWideViewPort(boolean useWideViewPort) {
            return this;
        }

        public Agreement setViewType(int viewType) {
            return this;
        }

        public Agreement setCache(boolean cache) {
            return this;
        }

        public Agreement setJumpLinkBySystemBrowser(boolean bySystemBrowser) {
            return this;
        }

        /** Opens the page over activity; false when there is no activity. */
        public boolean show(Activity activity) {
            if (activity == null) return false;
            // The bundled path is used only when one is set and NetUtil reports no active network.
            // With a network, or with no path, the address is used, so an offline device without a
            // path still gets the address.
            String page = path != null && !NetUtil.isNetActive() ? path : url;
            // The title, null if asTitleView was never called, is passed on as it is.
            BaseUnifyWebViewActivity.toActivity(activity, true, page, title);
            return true;
        }
    }
}
