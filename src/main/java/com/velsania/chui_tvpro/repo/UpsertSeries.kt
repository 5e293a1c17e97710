/*
 * Maps the domain Series into a SeriesEntity before passing it to the DAO's upsert.
 */
package com.velsania.chui_tvpro.repo

import com.velsania.chui_tvpro.data.dao.SeriesDao
import com.velsania.chui_tvpro.data.entities.SeriesEntity
import com.velsania.chui_tvpro.models.Series

/**
 * Upsert a series (insert or update).
 */
suspend fun upsertSeries(dao: SeriesDao, series: Series) {
    dao.upsert(SeriesEntity.fromDomain(series))
}
