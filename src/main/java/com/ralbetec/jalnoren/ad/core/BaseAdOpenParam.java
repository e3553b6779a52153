/*
 * Carries the keys, deeplink and failure callback that an open provider's open method reads; none
 * of them change after construction.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * What an open provider needs to open an app: its keys and the deeplink.
 */
public class BaseAdOpenParam {
    private final String appKey;
    private final String secretKey;
    private final String deeplink;
    /**
     * The callback is stored as given and may be null; this holder never calls it itself.
     */
    private final IOpenAppCallback callback;

    public BaseAdOpenParam(String appKey, String secretKey, String deeplink, IOpenAppCallback callback) {
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.deeplink = deeplink;
        this.callback = callback;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public IOpenAppCallback getCallback() {
        return callback;
    }
}
