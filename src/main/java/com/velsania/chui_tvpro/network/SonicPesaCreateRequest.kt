/*
 * Serves as the JSON body for createOrder; annotated fields go out as snake_case keys. currency
 * defaults to TZS when the caller does not set it.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.annotations.SerializedName

data class SonicPesaCreateRequest(
    @SerializedName("buyer_email") val buyerEmail: String,
    @SerializedName("buyer_name") val buyerName: String,
    @SerializedName("buyer_phone") val buyerPhone: String,
    val amount: Int,
    val currency: String = "TZS"
)
