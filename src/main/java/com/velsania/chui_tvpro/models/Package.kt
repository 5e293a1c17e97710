/*
 * Plain data holder whose fields all have defaults, so it can be built with no arguments.
 */
package com.velsania.chui_tvpro.models

data class Package(
    val id: String = "",
    val name: String = "",
    val price: Int = 0,
    val duration: Int = 0,
    val popular: Boolean = false
)
