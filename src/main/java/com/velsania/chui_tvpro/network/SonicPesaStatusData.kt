/*
 * Holds the nested data of a status reply, mapping payment_status to paymentStatus, which may be
 * null.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.annotations.SerializedName

data class SonicPesaStatusData(
    @SerializedName("payment_status") val paymentStatus: String?
)
