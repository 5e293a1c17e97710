/*
 * Models a create-order reply; order_id may be read at top level or inside data, and both are
 * nullable.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.annotations.SerializedName

data class SonicPesaCreateResponse(
    val status: String?,
    val message: String?,
    val data: SonicPesaCreateData?,
    @SerializedName("order_id") val orderId: String?
)
