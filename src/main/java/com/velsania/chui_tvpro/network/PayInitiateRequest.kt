/*
 * Holds the user, amount, type and reference id; the other seven fields default to null, so
 * callers set only those they need.
 */
package com.velsania.chui_tvpro.network

data class PayInitiateRequest(
    val userId: String,
    val amount: Int,
    val type: String,
    val refId: String,
    val gateway: String? = null,
    val phone: String? = null,
    val deviceId: String? = null,
    val packageId: String? = null,
    val gameId: String? = null,
    val coinId: String? = null,
    val movieId: String? = null,
)
