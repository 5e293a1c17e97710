package com.velsania.chui_tvpro.network

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The signed headers come from PressoPaySigner, and the checkout body is the exact JSON that was
 * signed, so it is sent as a raw RequestBody.
 */
interface PressoPayApi {
    @POST("api/v1/checkouts")
    suspend fun createCheckout(
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<PressoStatusResponse>

    @GET("api/v1/payments/{orderId}")
    suspend fun getStatus(
        @HeaderMap headers: Map<String, String>,
        @Path("orderId") orderId: String
    ): Response<PressoStatusResponse>
}
