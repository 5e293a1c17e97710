/*
 * Holds a success flag plus optional message and order id; Gson reads the id from the order_id
 * key.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.annotations.SerializedName

data class HarakaPayResponse(
    val success: Boolean,
    val message: String?,
    @SerializedName("order_id") val orderId: String?,
)
