package com.velsania.chui_tvpro.network

/**
 * A gateway's payment status, upper-cased, and the gateway's reply as it came.
 */
data class PaymentStatus(val status: String, val raw: Any?)
