/*
 * Immutable value describing one channel's display, stream and access settings; every property has
 * a default, so Firestore-style no-argument construction works.
 */
package com.velsania.chui_tvpro.models

data class Channel(
    val id: String = "",
    val name: String = "",
    val logo: String = "",
    val streamUrl: String = "",
    val category: String = "General",
    val userAgent: String = "",
    val order: Int = 0,
    val requiresPackage: Boolean = false,
    val type: String = "hls",
    val kid: String? = null,
    val key: String? = null,
    val isFree: Boolean = false,
    val channelCode: String? = null
)
