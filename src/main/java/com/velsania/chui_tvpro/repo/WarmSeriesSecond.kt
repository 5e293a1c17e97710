/*
 * Makes the same fetchSeries call as warmSeriesFirst, ignoring result and failures.
 */
package com.velsania.chui_tvpro.repo

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.warmSeriesSecond() {
    kotlin.runCatching { ContentRepo.fetchSeries() }
}
