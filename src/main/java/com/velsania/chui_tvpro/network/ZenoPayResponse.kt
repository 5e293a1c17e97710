/*
 * Reply to creating a transaction; each field is null when absent.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.annotations.SerializedName

data class ZenoPayResponse(
    val status: String?,
    val message: String?,
    @SerializedName("order_id") val orderId: String?
)
