package com.velsania.chui_tvpro.repo

import com.velsania.chui_tvpro.data.dao.SeriesDao
import com.velsania.chui_tvpro.models.Series

/**
 * Get all series (room only).
 */
suspend fun activeSeries(dao: SeriesDao): List<Series> =
    dao.getAll().map { it.toDomain() }
