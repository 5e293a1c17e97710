/*
 * Room data-access interface for the simulizi table, keyed by a numeric id with a separate slug
 * lookup. Rows are listed by descending id rather than by a timestamp, writes replace on conflict,
 * and rows can be cleared or pruned by age.
 */
package com.velsania.chui_tvpro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsania.chui_tvpro.data.entities.SimuliziEntity

@Dao
interface SimuliziDao {

    @Query("SELECT * FROM simulizi ORDER BY id DESC")
    suspend fun getAll(): List<SimuliziEntity>

    /**
     * If several rows share a slug, LIMIT 1 returns only one, with no ordering to decide which.
     */
    @Query("SELECT * FROM simulizi WHERE slug = :slug LIMIT 1")
    suspend fun getBySlug(slug: String): SimuliziEntity?

    @Query("SELECT * FROM simulizi WHERE id = :id LIMIT 1")
    suspend fun getById(id: Long): SimuliziEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: SimuliziEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<SimuliziEntity>)

    @Query("DELETE FROM simulizi")
    suspend fun clear()

    /** Prune entries older than the given epoch-ms timestamp. */
    @Query("DELETE FROM simulizi WHERE cachedAt < :before")
    suspend fun pruneOlderThan(before: Long)
}
