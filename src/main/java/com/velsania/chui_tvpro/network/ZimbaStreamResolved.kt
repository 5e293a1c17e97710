/*
 * Carries a stream URL, error text and status code, each defaulting to null.
 */
package com.velsania.chui_tvpro.network

/**
 * Every field is nullable, so readers must null-check each one.
 */
data class ZimbaStreamResolved(
    val streamUrl: String? = null,
    val error: String? = null,
    val status: Int? = null
)
