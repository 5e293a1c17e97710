/*
 * Room data-access interface for the cached series table. Rows come back newest createdAt first or
 * singly by id, writes replace any row with the same id, and old rows are removed by cachedAt.
 */
package com.velsania.chui_tvpro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsania.chui_tvpro.data.entities.SeriesEntity

@Dao
interface SeriesDao {
    @Query("SELECT * FROM series ORDER BY createdAt DESC")
    suspend fun getAll(): List<SeriesEntity>

    @Query("SELECT * FROM series WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): SeriesEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: SeriesEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<SeriesEntity>)

    /**
     * Removes every row regardless of age, while pruneOlderThan removes rows selectively.
     */
    @Query("DELETE FROM series")
    suspend fun clear()

    @Query("DELETE FROM series WHERE cachedAt < :before")
    suspend fun pruneOlderThan(before: Long)
}
