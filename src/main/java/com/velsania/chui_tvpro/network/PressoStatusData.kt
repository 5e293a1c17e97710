/*
 * Holds a status and reference, both optional and null by default.
 */
package com.velsania.chui_tvpro.network

data class PressoStatusData(
    val status: String? = null,
    val reference: String? = null
)
