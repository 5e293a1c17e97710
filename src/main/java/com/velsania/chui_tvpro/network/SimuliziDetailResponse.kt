/*
 * Models the reply for one book's details, with its chapters; each field has a default, so it can
 * be built with none given.
 */
package com.velsania.chui_tvpro.network

data class SimuliziDetailResponse(
    val ok: Boolean? = null,
    val slug: String? = null,
    val title: String? = null,
    val cover: String? = null,
    val intro: String? = null,
    val chapters: List<SimuliziChapter> = emptyList(),
    val error: String? = null
)
