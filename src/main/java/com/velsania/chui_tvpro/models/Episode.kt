/*
 * Holds one episode as a parcelable value built from loosely shaped Firestore data: episodesSafe
 * reads the episodes array and passes each map to fromMap, which tries alternate key names and
 * falls back to defaults instead of throwing.
 */
package com.velsania.chui_tvpro.models

import android.os.Parcelable
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.parcelize.Parcelize

@Parcelize
data class Episode(
    val ep: Int = 0,
    val url: String = "",
    val downloadUrl: String = "",
    val title: String? = null,
    val poster: String? = null,
    val type: String? = null
) : Parcelable {

    companion object {
        // Conversion safe kutoka Firestore Map
        fun fromMap(map: Map<String, Any?>): Episode {
            // Any numeric type is accepted, so a Firestore Long 3 gives ep 3; a non-number falls
            // through to episodeNumber, then 0.
            val epNum = (map["ep"] as? Number)?.toInt()
                ?: (map["episodeNumber"] as? Number)?.toInt()
                ?: 0
            // The first string found among url, streamUrl and link wins; non-string values are
            // skipped.
            val videoUrl = map["url"] as? String
                ?: (map["streamUrl"] as? String)
                ?: (map["link"] as? String)
                ?: ""

            return Episode(
                ep = epNum,
                url = videoUrl,
                downloadUrl = map["downloadUrl"] as? String ?: "",
                title = map["title"] as? String,
                poster = map["poster"] as? String ?: (map["imageUrl"] as? String),
                type = map["type"] as? String ?: (map["linkType"] as? String)
            )
        }
    }
}

// DocumentSnapshot extension kutengeza episodes List bila crash
fun DocumentSnapshot.episodesSafe(): List<Episode> {
    return (get("episodes") as? List<Map<String, Any?>>)?.map {
        Episode.fromMap(it)
    } ?: emptyList()
}
