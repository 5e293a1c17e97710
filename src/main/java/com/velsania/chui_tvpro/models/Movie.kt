/*
 * Defines the movie record used across the app and two ways to build it: a parcel round-trip for
 * passing it between Android components, and a mapper from a Firestore document. writeToParcel and
 * createFromParcel share one fixed field order, so both must change together. toMovieSafe fills
 * each property from the first of several alternative document keys that is present, with a
 * default otherwise. Its defaults differ from the constructor's: isFree falls back to false rather
 * than true, and linkType to lowercase "hls" rather than "HLS".
 */
package com.velsania.chui_tvpro.models

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Timestamp
import com.google.firebase.database.PropertyName
import com.google.firebase.firestore.DocumentSnapshot

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which
 * reflective mappers need. The annotations keep the stored key names as isFree and isActive.
 */
data class Movie(
    var id: String = "",
    var title: String = "",
    var imageUrl: String = "",
    var category: String = "",
    var translator: String = "",
    var description: String = "",
    @get:PropertyName("isFree")
    @set:PropertyName("isFree")
    var isFree: Boolean = true,
    var price: Int = 0,
    var linkType: String = "HLS",
    var streamUrl: String = "",
    var createdAt: Long = 0L,
    @get:PropertyName("isActive")
    @set:PropertyName("isActive")
    var isActive: Boolean = true,
    var kid: String? = null, 
    var key: String? = null,
    var source: String? = null, 
    var zimbaId: String? = null,
    var zimbaType: String? = null,
    var slug: String? = null,
    var downloadUrl: String? = null
) : Parcelable {
    
    /**
     * Only isFree is checked, so a movie with isFree false and price 0 still requires payment.
     */
    fun requiresPayment(): Boolean {
        return !isFree
    }

    /**
     * The write order here is the parcel layout. createFromParcel reads positionally in the same
     * order, so adding or moving a field means editing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeString(category)
        parcel.writeString(translator)
        parcel.writeString(description)
        // Booleans are stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isFree) 1 else 0)
        parcel.writeInt(price)
        parcel.writeString(linkType)
        parcel.writeString(streamUrl)
        parcel.writeLong(createdAt)
        parcel.writeInt(if (isActive) 1 else 0)
        // The nullable fields are written as they are, so null comes back as null rather than an
        // empty string.
        parcel.writeString(kid)
        parcel.writeString(key)
        parcel.writeString(source)
        parcel.writeString(zimbaId)
        parcel.writeString(zimbaType)
        parcel.writeString(slug)
        parcel.writeString(downloadUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Movie> {
        override fun createFromParcel(parcel: Parcel): Movie {
            // The arguments are positional and follow the write order. Non-null strings that read
            // back as null become "", except linkType, which becomes "HLS".
            return Movie(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString() ?: "HLS",
                parcel.readString() ?: "",
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Movie?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Safe conversion
 */
fun DocumentSnapshot.toMovieSafe(): Movie {
    // Kukuha ng description kahit saan man ito nakalagay
    val finalDesc = listOf(
        getString("description"),
        getString("overview"),
        getString("synopsis"),
        getString("desc"),
        getString("details"),
        getString("plot"),
        getString("about"),
        getString("summary")
    ).firstOrNull { !it.isNullOrBlank() }?.trim() ?: ""

    // The ?: chains skip only missing or null keys, not blank ones. A poster of "" gives an empty
    // imageUrl even if an image key is set, whereas finalDesc skips blank values. linkType is
    // lowercased, so "HLS" becomes "hls". createdAt becomes epoch milliseconds only when it is
    // stored as a Timestamp. Any other type, such as a plain number, gives 0.
    return Movie(
        id = id,
        title = getString("title") ?: getString("name") ?: "",
        
        // Inuuna muna ang "poster"
        imageUrl = getString("poster") 
            ?: getString("imageUrl") 
            ?: getString("image")
            ?: getString("thumbnail")
            ?: getString("logo")
            ?: getString("icon")
            ?: getString("thumbnailUrl")
            ?: getString("posterUrl")
            ?: getString("moviePoster")
            ?: "",
            
        category = getString("category") ?: "",
        translator = getString("translator") ?: getString("dj") ?: "",
        description = finalDesc,
        isFree = getBoolean("isFree") ?: false,
        price = getLong("price")?.toInt() ?: 0,
        
        // Kukunin muna ang "url"
        streamUrl = getString("url") 
            ?: getString("streamUrl") 
            ?: getString("link") 
            ?: "",
            
        // Kukunin muna ang "type"
        linkType = (getString("type") 
            ?: getString("linkType") 
            ?: "hls").lowercase(),
            
        createdAt = get("createdAt").let { ts ->
            when (ts) {
                is Timestamp -> ts.toDate().time
                else -> 0L
            }
        },
        isActive = getBoolean("isActive") ?: true,
        kid = getString("kid"),
        key = getString("key"),
        source = getString("source"),
        zimbaId = getString("zimbaId"),
        zimbaType = getString("zimbaType"),
        slug = getString("slug"),
        downloadUrl = getString("downloadUrl")
    )
}
