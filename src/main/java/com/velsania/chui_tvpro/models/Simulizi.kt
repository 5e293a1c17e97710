/*
 * Holds a story's metadata, optional narrator, audio and body text, and its chapter list, built
 * either from a loosely keyed map or by reading back a Parcel. fromMap tries several key names per
 * field, falls back to defaults when a value is missing or of the wrong type, and hands each
 * chapter entry to SimuliziChapter.fromMap. writeToParcel and the private Parcel constructor must
 * keep the same field order, with the chapter count written before the chapters.
 */
package com.velsania.chui_tvpro.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Simulizi (story) model.
 */
data class Simulizi(
    val id: Long = 0,
    val slug: String = "",
    val title: String = "",
    val cover: String = "",
    val intro: String = "",
    val views: Int = 0,
    val hasChapters: Boolean = true,
    val promotion: Boolean = false,
    val narrator: String? = null,
    val audioUrl: String? = null,
    val body: String? = null,
    val chapters: List<SimuliziChapter> = emptyList(),
) : Parcelable {

    // Alias for the cover image
    val poster: String get() = cover

    /**
     * Fields are read in exactly the order writeToParcel writes them; the four required strings
     * use !! because they are always written non-null.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        slug = parcel.readString()!!,
        title = parcel.readString()!!,
        cover = parcel.readString()!!,
        intro = parcel.readString()!!,
        views = parcel.readInt(),
        hasChapters = parcel.readInt() != 0,
        promotion = parcel.readInt() != 0,
        narrator = parcel.readString(),
        audioUrl = parcel.readString(),
        body = parcel.readString(),
        chapters = mutableListOf<SimuliziChapter>().also {
            // This count is the chapters.size written just before the chapter entries; a count of
            // 0 gives an empty list.
            val count = parcel.readInt()
            for (i in 0 until count) {
                // Each chapter reads its own four fields in sequence, so the parcel position ends
                // where the next chapter begins.
                it.add(SimuliziChapter.CREATOR.createFromParcel(parcel))
            }
        },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(slug)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(intro)
        parcel.writeInt(views)
        // Booleans travel as 1 or 0 and are decoded with != 0 when read back.
        parcel.writeInt(if (hasChapters) 1 else 0)
        parcel.writeInt(if (promotion) 1 else 0)
        parcel.writeString(narrator)
        parcel.writeString(audioUrl)
        parcel.writeString(body)
        // The size goes first so the reading side knows how many chapter entries follow.
        parcel.writeInt(chapters.size)
        chapters.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int = 0

    companion object {
        /** Build a [Simulizi] from a raw map, falling back to alternative keys for each field. */
        @Suppress("UNCHECKED_CAST")
        fun fromMap(map: Map<String, Any?>): Simulizi {
            // A missing or non-list chapters value yields null here, so chapters falls back to an
            // empty list.
            val chaptersData = map["chapters"] as? List<*>
            // For each field, the first key that holds the right type wins. For example,
            // {"book_title": "X", "view_count": 12.7} gives title "X" and views 12 via toInt, and
            // hasChapters stays true because neither key holds a Boolean.
            return Simulizi(
                id = (map["id"] as? Number)?.toLong() ?: 0,
                slug = (map["slug"] as? String)
                    ?: (map["html_title"] as? String) ?: "",
                title = (map["title"] as? String)
                    ?: (map["book_title"] as? String) ?: "",
                cover = (map["cover"] as? String)
                    ?: (map["book_cover_resized"] as? String)
                    ?: (map["book_cover"] as? String) ?: "",
                intro = (map["intro"] as? String)
                    ?: (map["utangulizi"] as? String) ?: "",
                views = (map["views"] as? Number)?.toInt()
                    ?: (map["view_count"] as? Number)?.toInt() ?: 0,
                hasChapters = (map["hasChapters"] as? Boolean)
                    ?: (map["has_chapters"] as? Boolean) ?: true,
                promotion = (map["promotion"] as? Boolean) ?: false,
                narrator = map["narrator"] as? String,
                audioUrl = map["audioUrl"] as? String,
                body = map["body"] as? String,
                chapters = chaptersData?.map {
                    // Each element is cast to a map; an element that is not a Map throws
                    // ClassCastException.
                    SimuliziChapter.fromMap(it as Map<String, Any?>)
                } ?: emptyList(),
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Simulizi> {
            override fun createFromParcel(parcel: Parcel) = Simulizi(parcel)
            override fun newArray(size: Int): Array<Simulizi?> = arrayOfNulls(size)
        }
    }
}
