package com.velsania.chui_tvpro.network

/**
 * The payment record of a HarakaPay status reply; status may be missing.
 */
data class HarakaPayPaymentData(val status: String?)
