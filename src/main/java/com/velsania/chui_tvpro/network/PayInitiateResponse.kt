/*
 * Holds a payment-start reply in which every field is nullable and defaults to null.
 */
package com.velsania.chui_tvpro.network

data class PayInitiateResponse(
    val ok: Boolean? = null,
    val orderId: String? = null,
    val reference: String? = null,
    val gateway: String? = null,
    val status: String? = null,
    val manual: Boolean? = null,
    val error: String? = null,
) {
    // Resolved reference — orderId if present, otherwise reference
    fun resolvedReference(): String? = orderId ?: reference
}
