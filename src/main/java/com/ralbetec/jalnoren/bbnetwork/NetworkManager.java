/*
 * A static-only entry: create() reads the base URL from BBNetwork at call time and builds the
 * service with a freshly built client on each call.
 */
package com.ralbetec.jalnoren.bbnetwork;

import com.ralbetec.jalnoren.network.BBNetwork;

import okhttp3.OkHttpClientByCloned;

/**
 * The network library's entry for services whose calls carry their full address (@Url) or a path
 * under BBNetwork's base URL.
 */
public final class NetworkManager {

    private static final String VERSION = "1.0.0";
    /**
     * Used while BBNetwork has no base URL; Retrofit needs one even when each call names its own.
     */
    private static final String LOCAL_BASE_URL = "http://localhost/";

    private NetworkManager() {
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * The URL is read once here, so a base URL set in BBNetwork later does not change services
     * already created.
     */
    public static <T> T create(Class<T> service) {
        String baseUrl = BBNetwork.getInstance().getBaseUrl();
        return BBNetwork.getInstance()
                .retrofit(baseUrl != null ? baseUrl : LOCAL_BASE_URL, new OkHttpClientByCloned().getBuilder().build())
                .create(service);
    }
}
