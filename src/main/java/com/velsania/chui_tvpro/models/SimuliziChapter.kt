/*
 * Holds one chapter's number, text, access status and image, built from a loosely keyed map or
 * read back from a Parcel in the same no, text, status, image order that writeToParcel uses.
 */
package com.velsania.chui_tvpro.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A single chapter within a [Simulizi] story.
 */
data class SimuliziChapter(
    val no: Int = 0,
    val text: String = "",
    val status: String = "free",
    val image: String = "",
) : Parcelable {

    /**
     * The !! reads rely on writeToParcel always writing the three strings non-null, in this same
     * order.
     */
    private constructor(parcel: Parcel) : this(
        no = parcel.readInt(),
        text = parcel.readString()!!,
        status = parcel.readString()!!,
        image = parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(no)
        parcel.writeString(text)
        parcel.writeString(status)
        parcel.writeString(image)
    }

    override fun describeContents(): Int = 0

    companion object {
        /** Build a [SimuliziChapter] from a raw map; the status is lower-cased. */
        fun fromMap(map: Map<String, Any?>): SimuliziChapter {
            // Each field takes the first key holding the right type. For example, {"chapter_no":
            // 3, "chapter_status": "PAID"} gives no 3, status "paid", and empty text and image.
            // Lowercasing runs after the fallback, so both status keys are normalized, and the
            // default "free" is unchanged.
            return SimuliziChapter(
                no = (map["no"] as? Number)?.toInt()
                    ?: (map["chapter_no"] as? Number)?.toInt() ?: 0,
                text = (map["text"] as? String)
                    ?: (map["chapter_text"] as? String) ?: "",
                status = (map["status"] as? String)
                    ?: (map["chapter_status"] as? String) ?: "free",
                image = (map["image"] as? String)
                    ?: (map["chapter_image"] as? String)
                    ?: (map["chapter_image_url"] as? String) ?: "",
            ).let { it.copy(status = it.status.lowercase()) }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SimuliziChapter> {
            override fun createFromParcel(parcel: Parcel) = SimuliziChapter(parcel)
            override fun newArray(size: Int): Array<SimuliziChapter?> = arrayOfNulls(size)
        }
    }
}
