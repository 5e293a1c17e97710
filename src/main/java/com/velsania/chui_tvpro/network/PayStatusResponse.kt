package com.velsania.chui_tvpro.network

/**
 * The API's payment status. Completed and failed follow the same status words as PaymentManager.
 */
data class PayStatusResponse(
    val success: Boolean? = null,
    val status: String? = null,
) {
    val isCompleted: Boolean get() = PaymentManager.isPaid(status.orEmpty())
    val isFailed: Boolean get() = PaymentManager.isFailed(status.orEmpty())
}
