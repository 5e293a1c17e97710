/*
 * Loads stories from SimuliziRepo, turning a failed Result or any thrown error into an empty list.
 */
package com.velsania.chui_tvpro

import com.velsania.chui_tvpro.models.Simulizi
import com.velsania.chui_tvpro.repo.SimuliziRepo

internal suspend fun loadSimuliziOrEmpty(): List<Simulizi> = try {
    SimuliziRepo.getStories().getOrThrow()
} catch (_: Throwable) {
    emptyList()
}
