/*
 * Builds the shop's Retrofit service from the network library on first use, with a client built
 * from OkHttpClientByCloned. Every later call returns that same instance.
 */
package com.jalnoren.plugin.shop.api

import com.ralbetec.jalnoren.bbnetwork.BBListResponse
import com.ralbetec.jalnoren.network.BBNetwork
import io.reactivex.Observable
import okhttp3.OkHttpClientByCloned
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The shop's server API, through the network library (bbnetwork.server points it elsewhere). */
object ShopApi {
    private const val BASE_URL = "https://api.kidsapp.example/"

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still create the service
     * only once.
     */
    private val shopService: ShopService by lazy {
        BBNetwork.getInstance().retrofit(BASE_URL, OkHttpClientByCloned().builder.build())
            .create(ShopService::class.java)
    }

    fun getService(): ShopService = shopService

    interface ShopService {
        /** Sends the user's feedback form (tel, app_name, contact, discription). */
        @POST("feedback/submit")
        fun feedback(@Body body: RequestBody): Observable<BBListResponse<Any>>
    }
}
