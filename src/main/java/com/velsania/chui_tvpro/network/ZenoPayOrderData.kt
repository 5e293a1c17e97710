/*
 * One order from a payment status reply; every field is nullable, as the JSON may omit any.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.annotations.SerializedName

data class ZenoPayOrderData(
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("payment_status") val paymentStatus: String?,
    val amount: String?,
    val channel: String?,
    val reference: String?
)
