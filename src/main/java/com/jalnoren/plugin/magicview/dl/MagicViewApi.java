/*
 * Declares the Retrofit endpoints the magic view plugin calls. Each one returns an RxJava 2
 * Observable wrapping the raw Retrofit Response, so callers can read HTTP status as well as the
 * body. Both methods take the full request URL at call time through @Url, so no base path is fixed
 * here.
 */
package com.jalnoren.plugin.magicview.dl;

import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.plugin.magicview.bean.BusIconDataBean;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MagicViewApi {

    /**
     * 获取图标数据
     */
    @GET
    Observable<Response<BusIconDataBean>> fetchIconData(@Url String url);

    /**
     * 提交问题反馈
     */
    @FormUrlEncoded
    @POST
    Observable<Response<BaseRespBean>> submitFeedback(
            @Url String url,
            @Field("equip_id") String deviceId,
            @Field("tel") String phoneNumber,
            @Field("equip_name") String modelNumber,
            @Field("contact") String contact,
            @Field("wrong_type") String questionType,
            @Field("suggest_discrib") String questionDesc,
            @Field("app_name") String appName,
            @Field("version") String version,
            @Field("system_version") String systemVersion,
            @Field("date") String date
    );


}
