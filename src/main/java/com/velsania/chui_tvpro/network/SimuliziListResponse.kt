/*
 * Models a book-list reply; books defaults to an empty list rather than null.
 */
package com.velsania.chui_tvpro.network

data class SimuliziListResponse(
    val ok: Boolean? = null,
    val books: List<SimuliziBook> = emptyList()
)
