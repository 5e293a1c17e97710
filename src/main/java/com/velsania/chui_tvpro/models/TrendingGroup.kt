/*
 * Holds a named, slug-keyed list of trending items, with every field defaulting to empty.
 */
package com.velsania.chui_tvpro.models

data class TrendingGroup(
    val slug: String = "",
    val name: String = "",
    val items: List<TrendingItem> = emptyList()
)
