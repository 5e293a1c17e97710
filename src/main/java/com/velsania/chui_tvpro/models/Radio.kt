/*
 * Radio station model that can be built from a loosely typed map or passed between Android
 * components as a Parcelable. fromMap tries several keys for some fields and falls back to
 * defaults. writeToParcel and Creator.createFromParcel must handle the fields in the same order.
 */
package com.velsania.chui_tvpro.models

import android.os.Parcel
import android.os.Parcelable

data class Radio(
    val id: String = "",
    val name: String = "Radio",
    val url: String = "",
    val favicon: String = "",
    val country: String = "",
    val countrycode: String = "TZ",
    val tags: List<String> = emptyList(),
    val codec: String = "",
    val bitrate: Int = 0,
    val votes: Int = 0,
    val homepage: String = ""
) : Parcelable {
    // Alternative names for favicon and url
    val logo: String get() = favicon
    val streamUrl: String get() = url

    /**
     * Writes the fields in declaration order. Creator reads them back in exactly this order, so
     * adding or reordering a field means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(favicon)
        dest.writeString(country)
        dest.writeString(countrycode)
        dest.writeStringList(tags)
        dest.writeString(codec)
        dest.writeInt(bitrate)
        dest.writeInt(votes)
        dest.writeString(homepage)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Radio> = Creator()

        /**
         * Missing or wrongly typed entries fall back instead of throwing. For example, url tries
         * "url", then "url_resolved", then "streamUrl". Numbers accept any Number and are
         * truncated by toInt, so a bitrate of 128.9 becomes 128.
         */
        fun fromMap(map: Map<String, Any?>): Radio {
            val t = map["tags"] as? List<*>
            // Tag elements that are not strings are dropped without discarding the other tags.
            val tags = t?.mapNotNull { it as? String } ?: emptyList()
            return Radio(
                id = map["id"] as? String
                    ?: map["stationuuid"] as? String
                    ?: "",
                name = map["name"] as? String ?: "Radio",
                url = map["url"] as? String
                    ?: map["url_resolved"] as? String
                    ?: map["streamUrl"] as? String
                    ?: "",
                favicon = map["favicon"] as? String
                    ?: map["logo"] as? String
                    ?: "",
                country = map["country"] as? String ?: "",
                countrycode = map["countrycode"] as? String ?: "TZ",
                tags = tags,
                codec = map["codec"] as? String ?: "",
                bitrate = (map["bitrate"] as? Number)?.toInt() ?: 0,
                votes = (map["votes"] as? Number)?.toInt() ?: 0,
                homepage = map["homepage"] as? String ?: ""
            )
        }
    }

    class Creator : Parcelable.Creator<Radio> {
        override fun createFromParcel(parcel: Parcel): Radio {
            // The !! assertions throw if a string was read back as null.
            return Radio(
                id = parcel.readString()!!,
                name = parcel.readString()!!,
                url = parcel.readString()!!,
                favicon = parcel.readString()!!,
                country = parcel.readString()!!,
                countrycode = parcel.readString()!!,
                tags = parcel.createStringArrayList()!!,
                codec = parcel.readString()!!,
                bitrate = parcel.readInt(),
                votes = parcel.readInt(),
                homepage = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Radio?> = arrayOfNulls(size)
    }
}
