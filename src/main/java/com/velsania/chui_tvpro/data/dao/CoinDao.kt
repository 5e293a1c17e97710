/*
 * Room data-access interface for the cached coins table. Reads return rows newest createdAt first
 * or a single row by id, writes replace any row with the same id, and deletes either empty the
 * table or drop rows by cachedAt age.
 */
package com.velsania.chui_tvpro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsania.chui_tvpro.data.entities.CoinEntity

@Dao
interface CoinDao {
    @Query("SELECT * FROM coins ORDER BY createdAt DESC")
    suspend fun getAll(): List<CoinEntity>

    @Query("SELECT * FROM coins WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): CoinEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: CoinEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<CoinEntity>)

    @Query("DELETE FROM coins")
    suspend fun clear()

    @Query("DELETE FROM coins WHERE cachedAt < :before")
    suspend fun pruneOlderThan(before: Long)
}
