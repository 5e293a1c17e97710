/*
 * Holds one book record; every field is nullable and null by default, so partial records build.
 */
package com.velsania.chui_tvpro.network

data class SimuliziBook(
    val id: Long? = null,
    val slug: String? = null,
    val title: String? = null,
    val cover: String? = null,
    val intro: String? = null,
    val views: Long? = null,
    val hasChapters: Boolean? = null,
    val promotion: Boolean? = null
)
