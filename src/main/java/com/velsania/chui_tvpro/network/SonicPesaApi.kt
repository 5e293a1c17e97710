/*
 * Declares two suspending Retrofit POST calls to a payment service. createOrder opens an order and
 * getStatus checks it by order id.
 */
package com.velsania.chui_tvpro.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface SonicPesaApi {
    /**
     * Each call sends both key headers; the raw Response keeps the HTTP status visible.
     */
    @POST("payment/create_order")
    suspend fun createOrder(
        @Header("X-API-KEY") apiKey: String,
        @Header("X-SECRET-KEY") secretKey: String,
        @Body request: SonicPesaCreateRequest
    ): Response<SonicPesaCreateResponse>

    /**
     * Takes the order id from a createOrder reply.
     */
    @POST("payment/order_status")
    suspend fun getStatus(
        @Header("X-API-KEY") apiKey: String,
        @Header("X-SECRET-KEY") secretKey: String,
        @Body request: SonicPesaStatusRequest
    ): Response<SonicPesaStatusResponse>

    companion object {
        const val BASE_URL = "https://api.sonicpesa.com/api/v1/"
    }
}
