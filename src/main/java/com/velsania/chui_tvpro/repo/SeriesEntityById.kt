package com.velsania.chui_tvpro.repo

import com.velsania.chui_tvpro.data.dao.SeriesDao
import com.velsania.chui_tvpro.data.entities.SeriesEntity

/**
 * Get series by ID (from room).
 */
suspend fun seriesEntityById(dao: SeriesDao, id: String): SeriesEntity? =
    dao.getById(id)
