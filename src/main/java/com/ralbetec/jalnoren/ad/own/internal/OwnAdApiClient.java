/*
 * Network client for the own ad library. The constructor builds a Retrofit UrlApi service through
 * the shared BBNetwork instance, and the two request methods pass a URL straight to that service
 * and return the response as an RxJava Observable of String.
 */
package com.ralbetec.jalnoren.ad.own.internal;

import com.ralbetec.jalnoren.network.BBNetwork;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.OkHttpClientByCloned;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * <b>功能介绍：</b>Own广告库的网络请求类<br/>
 */
public class OwnAdApiClient {

    private UrlApi service;

    public OwnAdApiClient() {
        // Starts from the builder OkHttpClientByCloned provides, and falls back to a plain
        // OkHttpClient.Builder when that is null.
        OkHttpClientByCloned okHttpClientByCloned = new OkHttpClientByCloned();
        OkHttpClient.Builder httpClientBuilder = okHttpClientByCloned.getBuilder();
        if (httpClientBuilder == null) {
            httpClientBuilder = new OkHttpClient.Builder();
        }
        // If create throws IllegalStateException, a fixed base URL is set on BBNetwork and
        // creation is tried once more. That retry sits in the catch block, so a second failure
        // escapes the constructor.
        try {
            service = BBNetwork.getInstance()
                    .create(UrlApi.class,
                            httpClientBuilder.build());
        } catch (IllegalStateException exception) {
            BBNetwork.getInstance().setBaseUrl("http://ads.example");
            service = BBNetwork.getInstance()
                    .create(UrlApi.class,
                            httpClientBuilder.build());
            exception.printStackTrace();
        }
    }

    /**
     * 请求广告策略
     *
     * @param url 请求地址
     * @return 请求结果
     */
    public Observable<String> requestStrategy(String url) {
        return service.requestStrategy(url);
    }

    /**
     * 请求自家盟广告的素材
     *
     * @param url 请求地址
     * @return 请求结果
     */
    public Observable<String> requestMaterial(String url) {
        return service.requestMaterial(url);
    }


    public interface UrlApi {

        @Headers({"dynamic-header:com.ralbetec.jalnoren.ad.strategy.server.base.AdHeader"})
        @GET
        Observable<String> requestStrategy(@Url String url);

        @Headers({"dynamic-header:com.ralbetec.jalnoren.ad.strategy.server.base.AdHeader"})
        @GET
        Observable<String> requestMaterial(@Url String url);
    }

}
