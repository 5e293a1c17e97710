package com.velsania.chui_tvpro.repo

import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.chui_tvpro.data.entities.SeriesEntity
import com.velsania.chui_tvpro.models.Series
import com.velsania.chui_tvpro.repo.internal.awaitResult

/** Fetches series newest first and stores them in the `content:series`
 *  disk cache. */
suspend fun ContentRepo.fetchSeries(): List<Series> {
    // Series are stored in the movies collection with category == "Series".
    val snap = awaitResult(
        ContentRepo.firestore.collection("movies")
            .whereEqualTo("category", "Series").get(),
    )
    // Sorted here because the query filters by category without ordering.
    val series = snap.documents
        .map { Series.fromDoc(it) }
        .sortedByDescending { it.createdAt }
    // Best-effort: a Room failure must not fail the fetch.
    ContentRepo.seriesDao?.let { dao ->
        val now = System.currentTimeMillis()
        // Every row gets the same cachedAt, read once before the write.
        runCatching { dao.upsertAll(series.map { SeriesEntity.fromDomain(it, now) }) }
    }
    // Written whether or not the Room upsert succeeded.
    DocCache.put(
        "content:series",
        series,
    )
    return series
}
