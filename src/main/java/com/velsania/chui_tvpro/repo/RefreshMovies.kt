package com.velsania.chui_tvpro.repo

/** Refetches movies; a failure is swallowed. */
suspend fun refreshMovies() {
    // The returned list is dropped; only the cache writes remain.
    runCatching { ContentRepo.fetchMovies() }
}
