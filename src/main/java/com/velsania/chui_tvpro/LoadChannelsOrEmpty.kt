/*
 * Fetches the fragment's channels, returning an empty list if anything is thrown.
 */
package com.velsania.chui_tvpro

import com.velsania.chui_tvpro.models.Channel

internal suspend fun HomeFragment.loadChannelsOrEmpty(): List<Channel> = try {
    fetchChannels()
} catch (_: Throwable) {
    emptyList()
}
