/*
 * Serves as the body for getStatus; the non-null orderId is sent under JSON key order_id.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.annotations.SerializedName

data class SonicPesaStatusRequest(
    @SerializedName("order_id") val orderId: String
)
