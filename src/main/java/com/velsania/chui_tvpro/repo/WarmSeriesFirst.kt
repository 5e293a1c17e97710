/*
 * Calls ContentRepo.fetchSeries, discarding both its result and any thrown exception.
 */
package com.velsania.chui_tvpro.repo

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.warmSeriesFirst() {
    kotlin.runCatching { ContentRepo.fetchSeries() }
}
