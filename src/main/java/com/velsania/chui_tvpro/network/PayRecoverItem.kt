/*
 * Describes one recovered order; all five fields are optional strings that default to null.
 */
package com.velsania.chui_tvpro.network

data class PayRecoverItem(
    val orderId: String? = null,
    val status: String? = null,
    val granted: String? = null,
    val reason: String? = null,
    val item: String? = null,
)
