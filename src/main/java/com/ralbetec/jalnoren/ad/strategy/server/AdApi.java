/*
 * Declares the Retrofit calls the ad SDK makes: a GET for download reports, a POST of statistics
 * and a GET of ad placement data. AdNetworkClient builds the implementation and AdServerManager
 * issues the calls.
 */
package com.ralbetec.jalnoren.ad.strategy.server;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacementResponse;
import com.ralbetec.jalnoren.ad.core.bean.BaseResponseBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface AdApi {

    /**
     * 下载上报
     */
    @Headers("dynamic-header:com.ralbetec.jalnoren.ad.strategy.server.base.AdHeader")
    @GET
    Call<String> fetchUrl(@Url String url);

    /**
     * 数据上传
     */
    @Headers("dynamic-header:com.ralbetec.jalnoren.ad.strategy.server.base.AdHeader")
    @POST
    Call<BaseResponseBean> postStats(@Url String url, @Body AdStatBean data);

    /**
     * 获取广告位数据
     */
    @Headers("dynamic-header:com.ralbetec.jalnoren.ad.strategy.server.base.AdHeader")
    @GET
    Call<AdPlacementResponse> getPlaces(@Url String url, @QueryMap Map<String, String> map);

}
