package com.velsania.chui_tvpro.repo

import com.velsania.chui_tvpro.data.MovieDao
import com.velsania.chui_tvpro.models.Movie

/**
 * Get all active movies (from DB).
 */
suspend fun activeMovies(dao: MovieDao, repo: ContentRepo): List<Movie> =
    dao.getAllActiveMovies().map { with(repo) { it.toMovie() } }
