/*
 * Declares two calls to an external mobile-money payment service: creating a transaction and
 * polling its status by order id. Both return the raw Response, so callers check the HTTP status
 * first.
 */
package com.velsania.chui_tvpro.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ZenoPayApi {
    companion object {
        /**
         * Ends with a slash so the relative paths below resolve under api/.
         */
        const val BASE_URL = "https://zenoapi.com/api/"
    }

    @POST("payments/mobile_money_tanzania")
    suspend fun createTransaction(
        @Header("x-api-key") apiKey: String,
        @Body request: ZenoPayRequest
    ): Response<ZenoPayResponse>

    @GET("payments/order-status")
    suspend fun getStatus(
        @Header("x-api-key") apiKey: String,
        @Query("order_id") orderId: String
    ): Response<ZenoPayStatusResponse>
}
