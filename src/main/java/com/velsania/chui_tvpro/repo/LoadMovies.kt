package com.velsania.chui_tvpro.repo

import com.google.firebase.firestore.Query
import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.chui_tvpro.models.Movie
import com.velsania.chui_tvpro.models.toMovieSafe
import com.velsania.chui_tvpro.repo.internal.awaitResult

/** Fetches movies newest first and stores them in the `content:movies`
 *  disk cache. */
suspend fun ContentRepo.fetchMovies(): List<Movie> {
    // Firestore's orderBy skips documents without createdAt, so such documents never reach the
    // category filter.
    val snap = awaitResult(
        ContentRepo.firestore.collection("movies")
            .orderBy("createdAt", Query.Direction.DESCENDING).get(),
    )
    // Docs with category "Series" live in the same collection; they are
    // excluded here and served by fetchSeries().
    val movies = snap.documents
        .map { it.toMovieSafe() to (it.getString("category") ?: "") }
        .filter { !it.second.equals("Series", ignoreCase = true) }
        .map { it.first }
    // Best-effort: a Room failure must not fail the fetch.
    ContentRepo.movieDao?.let { dao ->
        runCatching { dao.replaceAllMovies(movies.map { it.toCached() }) }
    }
    // Written even when the Room replace failed, so this cache always follows the Firestore
    // result.
    DocCache.put(
        "content:movies",
        movies,
    )
    return movies
}
