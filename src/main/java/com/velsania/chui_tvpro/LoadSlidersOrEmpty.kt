/*
 * Fetches the fragment's sliders, returning an empty list if anything is thrown.
 */
package com.velsania.chui_tvpro

import com.velsania.chui_tvpro.models.Slider

internal suspend fun HomeFragment.loadSlidersOrEmpty(): List<Slider> = try {
    fetchSliders()
} catch (_: Throwable) {
    emptyList()
}
