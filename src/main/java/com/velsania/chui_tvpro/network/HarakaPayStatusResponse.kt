/*
 * Pairs a success flag with payment data that may be null.
 */
package com.velsania.chui_tvpro.network

data class HarakaPayStatusResponse(val success: Boolean, val payment: HarakaPayPaymentData?)
