/*
 * Holds the nested data object of a create-order reply, mapping JSON key order_id to orderId.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.annotations.SerializedName

data class SonicPesaCreateData(
    @SerializedName("order_id") val orderId: String?
)
