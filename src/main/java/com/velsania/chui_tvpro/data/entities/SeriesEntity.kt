package com.velsania.chui_tvpro.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velsania.chui_tvpro.models.Episode
import com.velsania.chui_tvpro.models.Series

/**
 * The string id is the primary key, so series with equal ids share one row; episodes is a list of
 * model objects, which Room can store only through a registered type converter.
 */
@Entity(tableName = "series")
data class SeriesEntity(
    @PrimaryKey val id: String,
    val title: String,
    val poster: String,
    val imageUrl: String,
    val category: String,
    val description: String,
    val translator: String?,
    val price: Int,
    val isFree: Boolean,
    val isActive: Boolean,
    val isTv: Boolean,
    val type: String,
    val linkType: String,
    val url: String,
    val streamUrl: String,
    val downloadUrl: String,
    val canDownload: Boolean,
    val source: String?,
    val kid: String?,
    val key: String?,
    val episodesCount: Int,
    val episodes: List<Episode>,
    val createdAt: Long,
    val cachedAt: Long
) {
    /**
     * Copies every column except cachedAt, which exists only on the cache side.
     */
    fun toDomain(): Series = Series(
        id = id, title = title, poster = poster, imageUrl = imageUrl,
        category = category, description = description, translator = translator,
        price = price, isFree = isFree, isActive = isActive, isTv = isTv, type = type,
        linkType = linkType, url = url, streamUrl = streamUrl, downloadUrl = downloadUrl,
        canDownload = canDownload, source = source, kid = kid, key = key,
        episodesCount = episodesCount, episodes = episodes, createdAt = createdAt
    )

    companion object {
        // cachedAt defaults to the wall clock in milliseconds at the moment of the call, so a
        // series mapped at time 1,000 gets cachedAt 1,000 unless the caller passes another value.
        fun fromDomain(d: Series, cachedAt: Long = System.currentTimeMillis()) = SeriesEntity(
            id = d.id, title = d.title, poster = d.poster, imageUrl = d.imageUrl,
            category = d.category, description = d.description, translator = d.translator,
            price = d.price, isFree = d.isFree, isActive = d.isActive, isTv = d.isTv, type = d.type,
            linkType = d.linkType, url = d.url, streamUrl = d.streamUrl,
            downloadUrl = d.downloadUrl, canDownload = d.canDownload, source = d.source,
            kid = d.kid, key = d.key, episodesCount = d.episodesCount,
            episodes = d.episodes, createdAt = d.createdAt, cachedAt = cachedAt
        )
    }
}
