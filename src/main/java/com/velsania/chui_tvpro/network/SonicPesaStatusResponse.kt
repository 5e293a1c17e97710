/*
 * Models a status reply; payment_status may be read at top level or from data, and both are
 * nullable.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.annotations.SerializedName

data class SonicPesaStatusResponse(
    val status: String?,
    val message: String?,
    val data: SonicPesaStatusData?,
    @SerializedName("payment_status") val paymentStatus: String?
)
