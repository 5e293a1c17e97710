package com.velsania.chui_tvpro.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velsania.chui_tvpro.models.Game
import com.velsania.chui_tvpro.models.GameDownloadLink

@Entity(tableName = "games")
data class GameEntity(
    @PrimaryKey val id: String,
    val title: String,
    val poster: String,
    val imageUrl: String,
    val category: String,
    val gameType: String,
    val description: String,
    val price: Int,
    val isFree: Boolean,
    val isActive: Boolean,
    val downloadLinks: List<GameDownloadLink>,
    val downloadUrl: String,
    val canDownload: Boolean,
    val gameplayVideo: String,
    val howToSet: String,
    val gameSize: String,
    val whatsappNumber: String,
    val source: String?,
    val screenshots: List<String>,
    val createdAt: Long,
    val cachedAt: Long
) {
    /**
     * Arguments are positional, so reordering fields in either class would silently swap
     * same-typed values such as poster and imageUrl.
     */
    fun toDomain() = Game(
        id, title, poster, imageUrl, category, gameType, description, price, isFree, isActive,
        downloadLinks, downloadUrl, canDownload, gameplayVideo, howToSet, gameSize, whatsappNumber, source, screenshots, createdAt
    )
    companion object {
        // An explicit cachedAt lets callers stamp a whole batch with one time; fromDomain(game,
        // 0L) keeps every field of game and sets cachedAt to 0.
        fun fromDomain(d: Game, cachedAt: Long = System.currentTimeMillis()) = GameEntity(
            d.id, d.title, d.poster, d.imageUrl, d.category,
            d.gameType, d.description, d.price, d.isFree, d.isActive, d.downloadLinks,
            d.downloadUrl, d.canDownload, d.gameplayVideo, d.howToSet, d.gameSize,
            d.whatsappNumber, d.source, d.screenshots, d.createdAt, cachedAt
        )
    }
}
