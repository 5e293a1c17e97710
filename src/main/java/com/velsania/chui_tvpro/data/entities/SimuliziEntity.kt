/*
 * Converts Simulizi stories between the domain model and rows of the simulizi Room table, adding a
 * cachedAt time on the way in and leaving it out on the way out.
 */
package com.velsania.chui_tvpro.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velsania.chui_tvpro.models.Simulizi
import com.velsania.chui_tvpro.models.SimuliziChapter

/**
 * Keyed by the numeric id, not the slug; chapters is a list column that needs a type converter,
 * and narrator, audioUrl and body may be null.
 */
@Entity(tableName = "simulizi")
data class SimuliziEntity(
    @PrimaryKey val id: Long,
    val slug: String,
    val title: String,
    val cover: String,
    val intro: String,
    val views: Int,
    val hasChapters: Boolean,
    val promotion: Boolean,
    val narrator: String?,
    val audioUrl: String?,
    val body: String?,
    val chapters: List<SimuliziChapter>,
    val cachedAt: Long
) {
    fun toDomain(): Simulizi = Simulizi(
        id = id, slug = slug, title = title, cover = cover, intro = intro, views = views,
        hasChapters = hasChapters, promotion = promotion, narrator = narrator,
        audioUrl = audioUrl, body = body, chapters = chapters
    )

    companion object {
        // Without an explicit cachedAt, the row is stamped with the current time in milliseconds.
        fun fromDomain(d: Simulizi, cachedAt: Long = System.currentTimeMillis()) = SimuliziEntity(
            id = d.id, slug = d.slug, title = d.title, cover = d.cover, intro = d.intro,
            views = d.views, hasChapters = d.hasChapters, promotion = d.promotion,
            narrator = d.narrator, audioUrl = d.audioUrl, body = d.body,
            chapters = d.chapters, cachedAt = cachedAt
        )
    }
}
