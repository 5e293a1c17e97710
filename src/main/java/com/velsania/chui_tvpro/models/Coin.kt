/*
 * Represents a sellable item read from Firestore and passed between Android components as a
 * Parcelable. fromDoc builds a Coin from a snapshot, defaulting each missing field. writeToParcel
 * and CREATOR must handle the fields in the same fixed order.
 */
package com.velsania.chui_tvpro.models

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.PropertyName

/**
 * PropertyName on isActive's getter and setter makes Firestore object mapping use the field name
 * isActive instead of one derived from the is-prefixed getter.
 */
data class Coin(
    var id: String = "",
    var title: String = "",
    var poster: String = "",
    var imageUrl: String = "",
    var price: Int = 0,
    var description: String = "",
    var whatsappNumber: String = "",
    @get:PropertyName("isActive")
    @set:PropertyName("isActive")
    var isActive: Boolean = true,
    var sold: Boolean = false,
    var createdAt: Long = 0L
) : Parcelable {

    /**
     * Both flags must agree: for example, isActive true with sold true gives false.
     */
    fun isAvailable(): Boolean = isActive && !sold

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(poster)
        dest.writeString(imageUrl)
        dest.writeInt(price)
        dest.writeString(description)
        dest.writeString(whatsappNumber)
        // Booleans travel as 1 or 0 because createFromParcel turns them back with != 0.
        dest.writeInt(if (isActive) 1 else 0)
        dest.writeInt(if (sold) 1 else 0)
        dest.writeLong(createdAt)
    }

    companion object {
        const val DEFAULT_WHATSAPP_NUMBER = "255000000000"

        @JvmField
        val CREATOR: Parcelable.Creator<Coin> = object : Parcelable.Creator<Coin> {
            // Reads must follow writeToParcel's order exactly, or fields shift into the wrong
            // properties.
            override fun createFromParcel(parcel: Parcel): Coin {
                return Coin(
                    id = parcel.readString()!!,
                    title = parcel.readString()!!,
                    poster = parcel.readString()!!,
                    imageUrl = parcel.readString()!!,
                    price = parcel.readInt(),
                    description = parcel.readString()!!,
                    whatsappNumber = parcel.readString()!!,
                    isActive = parcel.readInt() != 0,
                    sold = parcel.readInt() != 0,
                    createdAt = parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Coin?> = arrayOfNulls(size)
        }

        /**
         * Build a Coin from a Firestore DocumentSnapshot safely (handles null fields).
         */
        fun fromDoc(snapshot: DocumentSnapshot): Coin {
            // The image comes from poster, then imageUrl, then image, else an empty string, and
            // fills both poster and imageUrl.
            val poster = snapshot.getString("poster")
                ?: snapshot.getString("imageUrl")
                ?: snapshot.getString("image")
                ?: ""
            // Only a stored Timestamp counts; it becomes epoch milliseconds, and any other type or
            // absence gives 0.
            val createdAt = (snapshot.get("createdAt") as? Timestamp)
                ?.toDate()?.time ?: 0L
            // price is read as a Long and narrowed with toInt. A missing whatsappNumber gets
            // DEFAULT_WHATSAPP_NUMBER, and a missing isActive defaults to true.
            return Coin(
                id = snapshot.id,
                title = snapshot.getString("title") ?: "",
                poster = poster,
                imageUrl = poster,
                price = snapshot.getLong("price")?.toInt() ?: 0,
                description = snapshot.getString("description") ?: "",
                whatsappNumber = snapshot.getString("whatsappNumber") ?: DEFAULT_WHATSAPP_NUMBER,
                isActive = snapshot.getBoolean("isActive") ?: true,
                sold = snapshot.getBoolean("sold") ?: false,
                createdAt = createdAt
            )
        }
    }
}
