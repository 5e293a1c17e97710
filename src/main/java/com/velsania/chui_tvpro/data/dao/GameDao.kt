/*
 * Room data-access interface for the cached games table. It lists rows newest createdAt first,
 * fetches one by id, replaces rows on an id conflict, and clears the table either fully or by
 * cachedAt age.
 */
package com.velsania.chui_tvpro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsania.chui_tvpro.data.entities.GameEntity

@Dao
interface GameDao {
    @Query("SELECT * FROM games ORDER BY createdAt DESC")
    suspend fun getAll(): List<GameEntity>

    @Query("SELECT * FROM games WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): GameEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: GameEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<GameEntity>)

    @Query("DELETE FROM games")
    suspend fun clear()

    /**
     * The comparison is strict, so a row whose cachedAt equals before is kept.
     */
    @Query("DELETE FROM games WHERE cachedAt < :before")
    suspend fun pruneOlderThan(before: Long)
}
