/*
 * Holds a slider entry: image, caption, action link, sort order, active flag.
 */
package com.velsania.chui_tvpro.models

data class Slider(
    val id: String = "",
    val imageUrl: String = "",
    val caption: String = "",
    val actionUrl: String = "",
    val order: Int = 0,
    val isActive: Boolean = true
)
