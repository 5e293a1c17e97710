/*
 * Status poll reply; data holds the matching orders, or null when absent.
 */
package com.velsania.chui_tvpro.network

data class ZenoPayStatusResponse(
    val result: String?,
    val message: String?,
    val data: List<ZenoPayOrderData>?
)
