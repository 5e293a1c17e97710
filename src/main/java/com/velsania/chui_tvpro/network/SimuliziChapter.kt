/*
 * Holds one chapter record, every field optional and null by default.
 */
package com.velsania.chui_tvpro.network

data class SimuliziChapter(
    val no: Int? = null,
    val text: String? = null,
    val status: String? = null,
    val image: String? = null
)
