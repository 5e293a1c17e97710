/*
 * Loads coins from CoinRepo; a failed Result or any thrown error yields an empty list.
 */
package com.velsania.chui_tvpro

import com.velsania.chui_tvpro.models.Coin
import com.velsania.chui_tvpro.repo.CoinRepo

internal suspend fun loadCoinsOrEmpty(): List<Coin> = try {
    CoinRepo.getCoins().getOrThrow()
} catch (_: Throwable) {
    emptyList()
}
