/*
 * Loads games from GameRepo; a failed Result or any thrown error yields an empty list.
 */
package com.velsania.chui_tvpro

import com.velsania.chui_tvpro.models.Game
import com.velsania.chui_tvpro.repo.GameRepo

internal suspend fun loadGamesOrEmpty(): List<Game> = try {
    GameRepo.getGames().getOrThrow()
} catch (_: Throwable) {
    emptyList()
}
