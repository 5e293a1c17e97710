/*
 * Room row for the downloads table, holding a string primary key id plus a separate numeric
 * downloadId used for lookups and progress updates.
 */
package com.velsania.chui_tvpro.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "downloads")
data class DownloadEntity(
    @PrimaryKey val id: String,
    val title: String,
    val poster: String,
    val downloadId: Long,
    val localPath: String,
    val sourceUrl: String,
    val type: String,
    val kind: String,
    val ep: Int,
    val status: String,
    val bytesDownloaded: Long,
    val bytesTotal: Long,
    val createdAt: Long
)
