/*
 * Reads a series row's cached-at timestamp by id.
 */
package com.velsania.chui_tvpro.repo

import com.velsania.chui_tvpro.data.dao.SeriesDao

/**
 * Yields null whenever getById returns null.
 */
suspend fun entityCachedAt(dao: SeriesDao, id: String): Long? =
    dao.getById(id)?.cachedAt
