/*
 * Room data-access interface for the downloads table, which tracks each item by both a string
 * primary key id and a numeric downloadId. observeAll emits a fresh list whenever the table
 * changes, while updateProgress finds a row by downloadId and overwrites its status, path and byte
 * counts in place.
 */
package com.velsania.chui_tvpro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsania.chui_tvpro.data.entities.DownloadEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DownloadDao {
    @Query("SELECT * FROM downloads ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<DownloadEntity>>

    @Query("SELECT * FROM downloads WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): DownloadEntity?

    @Query("SELECT * FROM downloads WHERE downloadId = :downloadId LIMIT 1")
    suspend fun getByDownloadId(downloadId: Long): DownloadEntity?

    @Query("SELECT * FROM downloads")
    suspend fun getAll(): List<DownloadEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: DownloadEntity)

    @Query("DELETE FROM downloads WHERE id = :id")
    suspend fun deleteById(id: String)

    /**
     * Only existing rows with a matching downloadId change; no row is created here, so an upsert
     * has to come first.
     */
    @Query("UPDATE downloads SET status = :status, localPath = :localPath, bytesDownloaded = :done, bytesTotal = :total WHERE downloadId = :downloadId")
    suspend fun updateProgress(downloadId: Long, status: String, localPath: String, done: Long, total: Long)
}
