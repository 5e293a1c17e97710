package com.velsania.chui_tvpro.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The token goes in the Authorization header of each call. Calls return Response, so a non-2xx
 * status comes back as a value to check.
 */
interface HarakaPayApi {
    @POST("transactions")
    suspend fun createTransaction(
        @Header("Authorization") token: String,
        @Body request: HarakaPayRequest
    ): Response<HarakaPayResponse>

    @GET("transactions/{orderId}")
    suspend fun getStatus(
        @Header("Authorization") token: String,
        @Path("orderId") orderId: String
    ): Response<HarakaPayStatusResponse>
}
