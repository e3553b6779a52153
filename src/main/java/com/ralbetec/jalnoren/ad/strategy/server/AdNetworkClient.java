/*
 * Builds and holds one shared AdApi implementation, and works out the request addresses it is
 * called with. On first use, getApi configures the BBNetwork singleton from the current AdConfig,
 * adds the encrypting Gson converter and, when debugging, a logging interceptor. It then creates
 * the Retrofit service. The URL helpers pick a development or production host from the config
 * flags and append the endpoint paths that AdServerManager passes to each call.
 */
package com.ralbetec.jalnoren.ad.strategy.server;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.internal.util.EncryptUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.VersionUtil;
import com.ralbetec.jalnoren.ad.strategy.server.base.AdHeader;
import com.ralbetec.jalnoren.ad.strategy.server.base.EncryptedGsonConverterFactory;
import com.ralbetec.jalnoren.ad.strategy.server.base.LoggingInterceptor;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.OkHttpClientByCloned;

public class AdNetworkClient {

    public static String encryptKey;
    public static String encryptSecret;
    /**
     * Volatile so the double-checked lazy creation in getApi hands other threads a fully built
     * instance.
     */
    private static volatile AdApi apiInstance;

    static {
        // Both fields are set to empty first, so a decode that throws below leaves empty strings
        // instead of null.
        encryptKey = "";
        encryptSecret = "";
        try {
            // Each value is Base64-decoded from a UTF-8 byte array and then read back as UTF-8
            // text.
            encryptKey = new String(EncryptUtils.base64Decode(
                    "VTNFbm9qQ1FSbEtUOVkwYw==".getBytes("UTF-8")), "UTF-8");
            encryptSecret = new String(EncryptUtils.base64Decode("MDvuQbkjQLg5SsA9WCG9CkbrHQDgZXA6KNHdUUwoPFE=".getBytes("UTF-8")), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static AdApi getApi() {
        if (apiInstance == null) {
            synchronized (AdNetworkClient.class) {
                if (apiInstance == null) {
                    AdConfig adConfig = JalnoRenAd.getInstance().getAdConfig();
                    // A null AdConfig skips both the demo setup and the information-collection
                    // switch, but the converter and client are still set up.
                    if (adConfig != null) {
                        if (adConfig.isDemoMode()) {
                            //加密方式 默认AES
                            BBNetwork.getInstance()
                                    .setEncryptType(EncryptTypeEnum.AES)
                                    .hostnameVerifier(new HostnameVerifier() {
                                        @Override
                                        public boolean verify(String s, SSLSession sslSession) {
                                            // Delegates to the platform default verifier for every
                                            // host and session.
                                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                                        }
                                    })
                                    .setCookie(true)
                                    .setCacheMode(CacheMode.DEFAULT)
                                    .setCacheMaxSize(10 * 1024 * 1024L)
                                    .setCacheTime(2592000L)
                                    .setCacheVersion(VersionUtil.getVersionCode("1.12.2"))
                                    .setBaseUrl("http://apishow.example");
                        }
                        //过滤信息采集
                        BBNetwork.getInstance().shieldedInformationAcquisition(adConfig.isShieldedInformationAcquisition());
                    }
                    //自定义转换器
                    BBNetwork.getInstance().addConverterFactory(EncryptedGsonConverterFactory.create(AdHeader.class));
                    //日志拦截
                    if (LogUtil.isDebug()) {
                        BBNetwork.getInstance().addInterceptor(new LoggingInterceptor());
                    }

                    // Uses the builder offered by OkHttpClientByCloned, or a plain default builder
                    // when it returns null.
                    OkHttpClientByCloned okHttpClientByCloned = new OkHttpClientByCloned();
                    okhttp3.OkHttpClient.Builder builder = okHttpClientByCloned.getBuilder();
                    if (builder == null) {
                        builder = new OkHttpClient.Builder();
                    }
                    // If create throws IllegalStateException, a fallback base URL is set and
                    // creation is tried once more. An exception from that second attempt
                    // propagates out of getApi.
                    try {
                        // ad网络接口、数据上报接口
                        apiInstance = BBNetwork.getInstance().create(AdApi.class, builder.build());
                    } catch (IllegalStateException e) {
                        BBNetwork.getInstance().setBaseUrl("http://apishow.example");
                        apiInstance = BBNetwork.getInstance().create(AdApi.class, builder.build());
                        e.printStackTrace();
                    }
                }
            }
        }
        return apiInstance;
    }

    // 广告网络接口地址
    public static String getBaseUrl() {
        String baseUrl;
        // The condition is equivalent to isDebug() || isServerDebug(), so either flag selects the
        // development host. getAdConfig() is used without a null check, so a config must already
        // be set.
        if (JalnoRenAd.getInstance().getAdConfig().isDebug()
                || (!JalnoRenAd.getInstance().getAdConfig().isDebug() && JalnoRenAd.getInstance().getAdConfig().isServerDebug())) {
            baseUrl = "https://apishow.development.platform.example/";
        } else {
            baseUrl = "https://apishow.example/";
        }
        if (LogUtil.isEnableHttp()) {
            baseUrl = baseUrl.replace("https:", "http:");
        }
        return baseUrl;
    }

    // 数据上报接口地址
    public static String getStatsBaseUrl() {
        String statBaseUrl;
        if (JalnoRenAd.getInstance().getAdConfig().isDebug()
                || (!JalnoRenAd.getInstance().getAdConfig().isDebug() && JalnoRenAd.getInstance().getAdConfig().isServerDebug())) {
            statBaseUrl = "https://apishowstats.development.platform.example/";
        } else {
            statBaseUrl = "https://apishowstats.example/";
        }
        if (LogUtil.isEnableHttp()) {
            statBaseUrl = statBaseUrl.replace("https:", "http:");
        }
        return statBaseUrl;
    }

    public static String getPlacesUrl() {
        return getBaseUrl() + "ad/GetPlacesData";
    }

    public static String getStatsUrl() {
        return getStatsBaseUrl() + "Ad/Stats";
    }

}
