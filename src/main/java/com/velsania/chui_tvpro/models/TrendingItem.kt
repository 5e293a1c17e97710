/*
 * Holds one trending media entry as strings that can be parcelled for Android or built from a
 * loosely keyed map, where each field tries several keys in turn.
 */
package com.velsania.chui_tvpro.models

import android.os.Parcel
import android.os.Parcelable

data class TrendingItem(
    val id: String = "",
    val slug: String = "",
    val title: String = "",
    val poster: String = "",
    val streamUrl: String = "",
    val category: String = "",
    val source: String = "swahiliplay"
) : Parcelable {

    /**
     * Reads the seven strings in the order writeToParcel writes them; the !! throws if any read is
     * null, so both orders must match.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * This write order is the format the Parcel constructor reads back, so change both together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(slug)
        parcel.writeString(title)
        parcel.writeString(poster)
        parcel.writeString(streamUrl)
        parcel.writeString(category)
        parcel.writeString(source)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<TrendingItem> {
        override fun createFromParcel(parcel: Parcel): TrendingItem = TrendingItem(parcel)
        override fun newArray(size: Int): Array<TrendingItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrendingItem> = Creator()

        // Each field falls back through alternative keys used by different feeds.
        fun fromMap(map: Map<String, Any?>, defaultCategory: String = ""): TrendingItem {
            // Slug falls back to id and id falls back to slug, so a map with only id "abc" gives
            // both "abc"; a non-String value counts as absent.
            val slug = (map["slug"] as? String) ?: (map["id"] as? String) ?: ""
            // Category uses defaultCategory only when neither "category" nor "group" holds a
            // String.
            return TrendingItem(
                id = (map["id"] as? String) ?: slug,
                slug = slug,
                title = (map["title"] as? String) ?: "",
                poster = (map["poster"] as? String)
                    ?: (map["image"] as? String)
                    ?: (map["thumbnail"] as? String)
                    ?: "",
                streamUrl = (map["stream"] as? String)
                    ?: (map["streamUrl"] as? String)
                    ?: (map["url"] as? String)
                    ?: "",
                category = (map["category"] as? String)
                    ?: (map["group"] as? String)
                    ?: defaultCategory,
                source = (map["source"] as? String) ?: "swahiliplay"
            )
        }
    }
}
