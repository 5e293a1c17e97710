/*
 * Carries a phone number, whole-number amount and description as one immutable request value.
 */
package com.velsania.chui_tvpro.network

data class HarakaPayRequest(val phone: String, val amount: Int, val description: String)
