/*
 * Lazily builds one shared MagicViewApi through NetworkManager, using double-checked locking on
 * the volatile field so concurrent first callers create the service only once.
 */
package com.jalnoren.plugin.magicview.dl;

import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

public class MagicViewApiHolder {

    private static volatile MagicViewApi service;

    public static MagicViewApi getService() {
        if (service == null) {
            synchronized (MagicViewApi.class) {
                if (service == null) {
                    service = NetworkManager.create(MagicViewApi.class);
                }
            }
        }
        return service;
    }

}
