package com.velsania.chui_tvpro.repo

import kotlinx.coroutines.CoroutineScope

/**
 * Warm the movies cache, ignoring any failure.
 */
suspend fun CoroutineScope.warmMovies() {
    // Any exception from the fetch is caught and dropped, and the fetched result is discarded, so
    // callers see no outcome.
    kotlin.runCatching { ContentRepo.fetchMovies() }
}
