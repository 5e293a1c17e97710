/*
 * Maps a piece of content and the current user to a PaywallState. Each per-type function checks
 * whether the item is free, then the user's entitlement, then falls back: TrialRequired for
 * movies, series, trending items and channels, and PayPerView with price and ID for games and
 * coins. forPlayer is the suspending entry point that reads the intent, loads the user and applies
 * the paywall block.
 */
package com.velsania.chui_tvpro.utils

import android.content.Context
import android.content.Intent
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.Channel
import com.velsania.chui_tvpro.models.Coin
import com.velsania.chui_tvpro.models.Game
import com.velsania.chui_tvpro.models.Movie
import com.velsania.chui_tvpro.models.Series
import com.velsania.chui_tvpro.models.TrendingItem
import com.velsania.chui_tvpro.models.User
import com.velsania.chui_tvpro.repo.AuthRepo

/**
 * Decides whether a user may play a piece of content: free, subscribed,
 * trial preview, or pay-per-view.
 */
object PaywallGuard {

    const val DEFAULT_TRIAL_SECONDS = 30

    /**
     * The players' decision for the content their intent names (`IS_FREE`, `CONTENT_TYPE`,
     * `CONTENT_ID`), for the signed-in user's package. While the 24-hour block of a paywall hit
     * lasts, a trial has no seconds left: [PaywallState.TrialRequired] with 0 means the paywall at once.
     */
    suspend fun forPlayer(context: Context, intent: Intent): PaywallState {
        val prefs = PrefsManager(context)
        // A blank UID skips the lookup, and a failed lookup also gives null; a null user never
        // counts as subscribed, so non-free content falls to the trial.
        val user = prefs.getEffectiveUid().takeIf { it.isNotBlank() }?.let { AuthRepo.getUserById(it).getOrNull() }
        val isFree = intent.getBooleanExtra("IS_FREE", false)
        val id = intent.getStringExtra("CONTENT_ID").orEmpty()
        // Only channel and trending have their own branch; series, a missing type or any other
        // value is judged as a movie, and trending ignores IS_FREE.
        val state = when (intent.getStringExtra("CONTENT_TYPE")) {
            "channel" -> forChannel(Channel(id = id, isFree = isFree), user)
            "trending" -> forTrending(TrendingItem(id = id), user)
            else -> forMovie(Movie(id = id, isFree = isFree), user)
        }
        // Free and Subscribed pass through even while blocked; for example, a non-free channel for
        // an unsubscribed user yields TrialRequired(30), which becomes TrialRequired(0) when the
        // block is active.
        return if (state is PaywallState.TrialRequired && prefs.isBlockActive()) PaywallState.TrialRequired(0) else state
    }

    fun forMovie(
        movie: Movie,
        user: User?,
        nowMillis: Long = System.currentTimeMillis(),
    ): PaywallState {
        if (movie.isFree) return PaywallState.Free
        // The safe call yields Boolean?, so == true is needed; a null user or a false result falls
        // through to the trial.
        if (user?.hasActiveSubscription(nowMillis) == true) return PaywallState.Subscribed
        return PaywallState.TrialRequired()
    }

    fun forSeries(
        series: Series,
        user: User?,
        nowMillis: Long = System.currentTimeMillis(),
    ): PaywallState {
        if (series.isFree) return PaywallState.Free
        if (user?.hasActiveSubscription(nowMillis) == true) return PaywallState.Subscribed
        return PaywallState.TrialRequired()
    }

    fun forTrending(
        item: TrendingItem,
        user: User?,
        nowMillis: Long = System.currentTimeMillis(),
    ): PaywallState {
        // Trending items have no free check; only a subscription skips the trial.
        if (user?.hasActiveSubscription(nowMillis) == true) return PaywallState.Subscribed
        return PaywallState.TrialRequired()
    }

    fun forChannel(
        channel: Channel,
        user: User?,
        nowMillis: Long = System.currentTimeMillis(),
    ): PaywallState {
        if (channel.isFree) return PaywallState.Free
        if (user?.hasActiveSubscription(nowMillis) == true) return PaywallState.Subscribed
        return PaywallState.TrialRequired()
    }

    fun forGame(
        game: Game,
        user: User?,
    ): PaywallState {
        if (game.isFree) return PaywallState.Free
        // Owning the game is reported as Subscribed; a null purchase list counts as not owned.
        if (user?.purchasedGames?.contains(game.id) == true) return PaywallState.Subscribed
        return PaywallState.PayPerView(
            price = game.price,
            itemId = game.id,
            itemType = "game"
        )
    }

    fun forCoin(
        coin: Coin,
        user: User?,
    ): PaywallState {
        // Unlike games, which use an isFree flag, a coin is free when its price is zero or below.
        if (coin.price <= 0) return PaywallState.Free
        if (user?.purchasedCoins?.contains(coin.id) == true) return PaywallState.Subscribed
        return PaywallState.PayPerView(
            price = coin.price,
            itemId = coin.id,
            itemType = "coin"
        )
    }
}
