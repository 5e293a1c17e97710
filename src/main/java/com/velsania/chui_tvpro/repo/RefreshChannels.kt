package com.velsania.chui_tvpro.repo

/** Refetches channels; a failure is swallowed. */
suspend fun refreshChannels() {
    // The returned list is dropped; only the cache writes remain.
    runCatching { ContentRepo.fetchChannels() }
}
