package com.velsania.chui_tvpro.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velsania.chui_tvpro.models.Coin

@Entity(tableName = "coins")
data class CoinEntity(
    @PrimaryKey val id: String,
    val title: String,
    val poster: String,
    val imageUrl: String,
    val price: Int,
    val description: String,
    val whatsappNumber: String,
    val isActive: Boolean,
    val sold: Boolean,
    val createdAt: Long,
    val cachedAt: Long
) {
    fun toDomain() = Coin(
        id = id,
        title = title,
        poster = poster,
        imageUrl = imageUrl,
        price = price,
        description = description,
        whatsappNumber = whatsappNumber,
        isActive = isActive,
        sold = sold,
        createdAt = createdAt
    )

    companion object {
        // cachedAt defaults to the current wall-clock time in epoch milliseconds, so rows built
        // now survive a pruneOlderThan call with any earlier cutoff.
        fun fromDomain(d: Coin, cachedAt: Long = System.currentTimeMillis()) = CoinEntity(
            id = d.id,
            title = d.title,
            poster = d.poster,
            imageUrl = d.imageUrl,
            price = d.price,
            description = d.description,
            whatsappNumber = d.whatsappNumber,
            isActive = d.isActive,
            sold = d.sold,
            createdAt = d.createdAt,
            cachedAt = cachedAt
        )
    }
}
