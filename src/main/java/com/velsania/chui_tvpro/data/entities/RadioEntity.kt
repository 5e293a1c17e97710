package com.velsania.chui_tvpro.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velsania.chui_tvpro.models.Radio

@Entity(tableName = "radios")
data class RadioEntity(
    @PrimaryKey val id: String,
    val name: String,
    val url: String,
    val favicon: String,
    val country: String,
    val countrycode: String,
    val tags: List<String>,
    val codec: String,
    val bitrate: Int,
    val votes: Int,
    val homepage: String,
    val cachedAt: Long
) {
    /**
     * Positional mapping: the eleven arguments must follow Radio's constructor order, and cachedAt
     * is not passed on.
     */
    fun toDomain() = Radio(id, name, url, favicon, country, countrycode, tags, codec, bitrate, votes, homepage)
    companion object {
        fun fromDomain(d: Radio, cachedAt: Long = System.currentTimeMillis()) = RadioEntity(
            d.id, d.name, d.url, d.favicon, d.country,
            d.countrycode, d.tags, d.codec, d.bitrate, d.votes, d.homepage,
            cachedAt
        )
    }
}
