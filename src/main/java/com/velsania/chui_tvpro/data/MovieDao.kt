/*
 * Room data access for the movies_table cache: reads return rows newest first by createdAt,
 * optionally only rows with isActive = 1, and inserts overwrite rows with a matching key.
 */
package com.velsania.chui_tvpro.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface MovieDao {

    @Query("SELECT * FROM movies_table ORDER BY createdAt DESC")
    suspend fun getAll(): List<CachedMovie>

    @Query("SELECT * FROM movies_table WHERE isActive = 1 ORDER BY createdAt DESC")
    suspend fun getAllActiveMovies(): List<CachedMovie>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMovies(movies: List<CachedMovie>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMovie(movie: CachedMovie)

    @Query("DELETE FROM movies_table")
    suspend fun deleteAllMovies()

    /**
     * Full cache refresh: deletes every cached movie, then inserts the given list.
     */
    @Transaction
    suspend fun replaceAllMovies(movies: List<CachedMovie>) {
        // Deleting first drops rows missing from the new list, and the transaction keeps readers
        // from seeing the table empty in between.
        deleteAllMovies()
        insertMovies(movies)
    }
}
