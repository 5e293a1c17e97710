/*
 * Models a series record read from Firestore and passed between Android components as a
 * Parcelable. fromDoc builds an instance from a document snapshot, trying legacy field names for
 * several properties and falling back to defaults. Paired fields such as poster/imageUrl,
 * type/linkType and url/streamUrl receive the same resolved value. requiresPayment then reads only
 * the resulting isFree flag.
 */
package com.velsania.chui_tvpro.models

import android.os.Parcelable
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.PropertyName
import kotlinx.parcelize.Parcelize

/**
 * The PropertyName pairs below pin the Firestore field names to isFree, isActive and isTv. Without
 * them, bean naming would map these is-prefixed properties to different field names.
 */
@Parcelize
data class Series(
    var id: String = "",
    var title: String = "",

    // صورة الكفر
    var poster: String = "",
    var imageUrl: String = "",

    var category: String = "Series",
    var description: String = "",

    // المترجم
    var translator: String? = null,

    // السعر/الدفع/الظهور
    var price: Int = 0,
    @get:PropertyName("isFree") @set:PropertyName("isFree")
    var isFree: Boolean = false,
    @get:PropertyName("isActive") @set:PropertyName("isActive")
    var isActive: Boolean = true,
    @get:PropertyName("isTv") @set:PropertyName("isTv")
    var isTv: Boolean = true,

    // لينكات على مستوى المسلسل
    var type: String = "mp4",
    var linkType: String = "mp4",
    var url: String = "",
    var streamUrl: String = "",
    var downloadUrl: String = "",
    var canDownload: Boolean = false,

    // مصدر أو DRM إن وجد
    var source: String? = null,
    var kid: String? = null,
    var key: String? = null,

    // عدد الحلقات
    var episodesCount: Int = 0,

    // الحلقات
    var episodes: List<Episode> = emptyList(),

    var createdAt: Long = 0L
) : Parcelable {

    /**
     * Uses only isFree, so a series with price 0 and isFree false still reports that payment is
     * needed.
     */
    fun requiresPayment(): Boolean = !isFree

    /**
     * تحويل DocSnapshot → Series مع فولباك للحقول القديمة:
     * - poster ← imageUrl ← image
     * - url ← streamUrl
     * - description ← overview / synopsis / desc / details / plot / about / summary
     */
    companion object {
        fun fromDoc(snapshot: DocumentSnapshot): Series {
            // A fallback is used only when the earlier field is missing or not a string. For
            // example, no poster but imageUrl "a.jpg" gives "a.jpg", which is later written to
            // both poster and imageUrl.
            val poster = snapshot.getString("poster")
                ?: snapshot.getString("imageUrl")
                ?: snapshot.getString("image")
                ?: ""

            val urlOut = snapshot.getString("url")
                ?: snapshot.getString("streamUrl")
                ?: ""

            // An absent type falls back to linkType, then to "mp4", and the result fills both type
            // and linkType.
            val typeOut = snapshot.getString("type")
                ?: snapshot.getString("linkType")
                ?: "mp4"

            // Unlike the poster lookup, blank values are skipped here: description "  " with
            // overview " Story " yields "Story" after trimming.
            val desc = listOf(
                snapshot.getString("description"),
                snapshot.getString("overview"),
                snapshot.getString("synopsis"),
                snapshot.getString("desc"),
                snapshot.getString("details"),
                snapshot.getString("plot"),
                snapshot.getString("about"),
                snapshot.getString("summary")
            ).firstOrNull { !it.isNullOrBlank() }?.trim() ?: ""

            // Only a Firestore Timestamp is converted, to epoch milliseconds. A missing field or
            // any other stored type gives 0.
            val created = when (val x = snapshot.get("createdAt")) {
                is Timestamp -> x.toDate().time
                else -> 0L
            }

            // Title falls back to name. Numeric fields are read as Long and narrowed to Int,
            // defaulting to 0 when absent. isActive and isTv default to true and the other flags
            // to false.
            return Series(
                id = snapshot.id,
                title = snapshot.getString("title") ?: snapshot.getString("name") ?: "",
                poster = poster,
                imageUrl = poster,
                category = snapshot.getString("category") ?: "Series",
                description = desc,
                translator = snapshot.getString("translator"),
                price = snapshot.getLong("price")?.toInt() ?: 0,
                isFree = snapshot.getBoolean("isFree") ?: false,
                isActive = snapshot.getBoolean("isActive") ?: true,
                isTv = snapshot.getBoolean("isTv") ?: true,
                type = typeOut,
                linkType = typeOut,
                url = urlOut,
                streamUrl = urlOut,
                downloadUrl = snapshot.getString("downloadUrl") ?: "",
                canDownload = snapshot.getBoolean("canDownload") ?: false,
                source = snapshot.getString("source"),
                kid = snapshot.getString("kid"),
                key = snapshot.getString("key"),
                episodesCount = snapshot.getLong("episodesCount")?.toInt() ?: 0,
                episodes = snapshot.episodesSafe(),
                createdAt = created
            )
        }
    }
}
