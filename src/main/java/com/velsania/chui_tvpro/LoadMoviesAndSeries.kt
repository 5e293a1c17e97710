/*
 * Fetches movies and series together; on any thrown error, both lists in the pair are empty.
 */
package com.velsania.chui_tvpro

import com.velsania.chui_tvpro.models.Movie

internal suspend fun HomeFragment.loadMoviesAndSeries(): Pair<List<Movie>, List<Movie>> = try {
    fetchAllMoviesAndSeries()
} catch (_: Throwable) {
    emptyList<Movie>() to emptyList()
}
