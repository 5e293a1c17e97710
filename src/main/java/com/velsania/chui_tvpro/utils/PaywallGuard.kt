package com.velsania.chui_tvpro.utils

import com.velsania.chui_tvpro.models.Channel
import com.velsania.chui_tvpro.models.Coin
import com.velsania.chui_tvpro.models.Game
import com.velsania.chui_tvpro.models.Movie
import com.velsania.chui_tvpro.models.Series
import com.velsania.chui_tvpro.models.TrendingItem
import com.velsania.chui_tvpro.models.User

/**
 * Decides whether a user may play a piece of content: free, subscribed,
 * trial preview, or pay-per-view.
 */
object PaywallGuard {

    const val DEFAULT_TRIAL_SECONDS = 30

    fun forMovie(
        movie: Movie,
        user: User?,
        nowMillis: Long = System.currentTimeMillis(),
    ): PaywallState {
        if (movie.isFree) return PaywallState.Free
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
        if (coin.price <= 0) return PaywallState.Free
        if (user?.purchasedCoins?.contains(coin.id) == true) return PaywallState.Subscribed
        return PaywallState.PayPerView(
            price = coin.price,
            itemId = coin.id,
            itemType = "coin"
        )
    }
}
