/*
 * Defines one Room row of movies_table, keyed by the string id. lastUpdated defaults to when the
 * object is constructed, not when Room writes it.
 */
package com.velsania.chui_tvpro.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "movies_table")
data class CachedMovie(
    @PrimaryKey val id: String,
    val title: String,
    val imageUrl: String,
    val category: String,
    val translator: String,
    val description: String,
    val isFree: Boolean,
    val price: Int,
    val linkType: String,
    val streamUrl: String,
    val createdAt: Long,
    val isActive: Boolean,
    // DRM key pair stored as two plain columns.
    val kid: String? = null,
    val key: String? = null,
    val lastUpdated: Long = System.currentTimeMillis()
)
