/*
 * Holds one process-wide slot for a URL-firing callback, so core code can send report URLs without
 * holding a network object.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.bridge;

/**
 * Lets the core fire a report URL through the server layer, which registers itself here.
 */
public class NetManagerBridge {
    private static final NetManagerBridge instance = new NetManagerBridge();
    private INetManager netManager;

    public interface INetManager {
        void getUrl(String url);
    }

    public static NetManagerBridge getInstance() {
        return instance;
    }

    /**
     * A later call replaces the earlier registration; passing null turns getUrl back into a no-op.
     */
    public void setNetManager(INetManager netManager) {
        this.netManager = netManager;
    }

    /**
     * Fires the URL; nothing happens before the server layer registered.
     */
    public void getUrl(String url) {
        if (netManager != null) {
            netManager.getUrl(url);
        }
    }
}
