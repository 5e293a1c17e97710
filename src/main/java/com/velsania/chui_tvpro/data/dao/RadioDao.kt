/*
 * Room data-access interface for the cached radios table, with single and batch upserts that
 * replace on id conflict, full clearing, and pruning by cachedAt.
 */
package com.velsania.chui_tvpro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsania.chui_tvpro.data.entities.RadioEntity

@Dao
interface RadioDao {
    /**
     * Unlike the other cache tables, no ORDER BY is given, so rows come back in whatever order
     * SQLite returns them.
     */
    @Query("SELECT * FROM radios")
    suspend fun getAll(): List<RadioEntity>

    @Query("SELECT * FROM radios WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): RadioEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: RadioEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<RadioEntity>)

    @Query("DELETE FROM radios")
    suspend fun clear()

    @Query("DELETE FROM radios WHERE cachedAt < :before")
    suspend fun pruneOlderThan(before: Long)
}
