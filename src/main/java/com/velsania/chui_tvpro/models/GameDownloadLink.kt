/*
 * Models a labelled download link for a game as a parcelable value that fromMap builds from a
 * Firestore map.
 */
package com.velsania.chui_tvpro.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// ═══════════════════════════════════════════════════════════
//  GAME DOWNLOAD LINK MODEL
// ═══════════════════════════════════════════════════════════
@Parcelize
data class GameDownloadLink(
    val label: String = "Download",
    val url: String = ""
) : Parcelable {

    companion object {
        // Converter helper kutoka Map (Firestore)
        fun fromMap(map: Map<String, Any?>): GameDownloadLink {
            // A missing or non-string label becomes Download and a missing url an empty string, so
            // neither field is ever null.
            return GameDownloadLink(
                label = map["label"] as? String ?: "Download",
                url = map["url"] as? String ?: ""
            )
        }
    }
}
