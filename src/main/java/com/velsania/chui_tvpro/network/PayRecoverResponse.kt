package com.velsania.chui_tvpro.network

/**
 * The pending orders the API looked at for a device, with what became of each.
 */
data class PayRecoverResponse(
    val ok: Boolean? = null,
    val items: List<PayRecoverItem> = emptyList(),
)
