package com.velsania.chui_tvpro.network

/**
 * A started payment: the gateway's order id, and the gateway's reply as it came.
 */
data class PaymentInit(val orderId: String, val raw: Any?)
