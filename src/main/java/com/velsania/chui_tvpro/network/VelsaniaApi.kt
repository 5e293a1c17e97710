/*
 * Declares the Retrofit endpoints of the app's own server as suspend functions: catalogue and
 * radio lookups, stream resolution, and payment, purchase and voucher calls. Typed results are
 * parsed by Gson into model classes, while the JsonElement results leave all field reading to the
 * caller. A nullable query argument left null is dropped from the URL by Retrofit.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.JsonElement

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them under any path segment in baseUrl.
 * Map bodies keep their value type without wildcards, which Retrofit refuses.
 */
@JvmSuppressWildcards
interface VelsaniaApi {

    /**
     * With episode and trailer both null the request is just api/castilla/{id}; passing episode =
     * 3 adds ?ep=3.
     */
    @GET("api/castilla/{id}")
    suspend fun resolveCastilla(
        @Path("id") id: String,
        @Query("ep") episode: Int? = null,
        @Query("trailer") trailer: Int? = null
    ): CastillaResolved

    @POST("api/pay/initiate")
    suspend fun initiatePay(@Body request: PayInitiateRequest): PayInitiateResponse

    /**
     * Payment status has two forms, a GET keyed by reference and a POST with a free-form map body,
     * and both parse into PayStatusResponse.
     */
    @GET("api/pay/status")
    suspend fun payStatus(@Query("ref") reference: String): PayStatusResponse

    @POST("api/pay/status")
    suspend fun payStatusPost(@Body body: Map<String, Any>): PayStatusResponse

    @GET("api/zimba-stream")
    suspend fun resolveZimbaStream(
        @Query("id") id: String,
        @Query("type") type: String,
        @Query("slug") slug: String,
        @Query("trial") trial: Int? = null
    ): ZimbaStreamResolved

    @POST("api/pay/recover")
    suspend fun payRecover(
        @Body body: Map<String, Any>
    ): PayRecoverResponse

    @GET("api/swahiliplay")
    suspend fun getSwahiliplay(
        @Query("id") id: String? = null,
        @Query("category") category: String? = null
    ): JsonElement

    @GET("api/radios")
    suspend fun getRadios(
        @Query("country") country: String? = null,
        @Query("q") query: String? = null
    ): JsonElement

    @GET("api/simulizi")
    suspend fun getSimuliziList(): JsonElement

    @GET("api/simulizi/{slug}")
    suspend fun getSimuliziDetail(@Path("slug") slug: String): JsonElement

    /**
     * These return raw JSON, so each caller must pick out its own result fields and cope with any
     * shape.
     */
    @POST("api/purchase/grant")
    suspend fun purchaseGrant(
        @Body body: Map<String, Any>
    ): JsonElement

    @POST("api/redeem-voucher")
    suspend fun redeemVoucher(
        @Body body: Map<String, Any>
    ): JsonElement

    @GET("api/radios-tz")
    suspend fun getTzRadios(): JsonElement
}
