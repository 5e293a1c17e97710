/*
 * Watches AppSettings emissions and keeps the HomeFragment's channelsHidden flag in sync. When the
 * flag changes, it redraws the fragment's rows from the last loaded payload.
 */
package com.velsania.chui_tvpro

import com.velsania.chui_tvpro.models.AppSettings

import kotlinx.coroutines.flow.FlowCollector

internal class ChannelsHiddenCollector(
    private val fragment: HomeFragment
) : FlowCollector<AppSettings> {

    override suspend fun emit(value: AppSettings) {
        val hidden = value.channelsHidden
        if (hidden == fragment.channelsHidden) return

        // The flag is stored even when lastPayload is null, in which case no render happens here.
        fragment.channelsHidden = hidden
        fragment.lastPayload?.let { payload ->
            fragment.renderRows(
                channels = payload.channels,
                movies = payload.movies,
                series = payload.series,
                games = payload.games,
                stories = payload.stories,
                coins = payload.coins
            )
        }
    }
}
