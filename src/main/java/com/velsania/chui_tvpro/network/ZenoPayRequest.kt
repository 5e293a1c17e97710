/*
 * Body for creating a payment transaction; Gson writes the annotated fields under snake_case keys
 * and amount as a whole number.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.annotations.SerializedName

data class ZenoPayRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("buyer_email") val buyerEmail: String,
    @SerializedName("buyer_name") val buyerName: String,
    @SerializedName("buyer_phone") val buyerPhone: String,
    val amount: Int
)
