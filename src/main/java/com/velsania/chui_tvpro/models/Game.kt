/*
 * Describes a game listing as a parcelable Kotlin data class that Android components can pass to
 * each other, and builds one from a Firestore document. The fromDoc factory reads every field with
 * a fallback, so a missing or wrongly typed field becomes a default rather than an error. Download
 * links arrive as a list of maps, and GameDownloadLink.fromMap converts each one.
 */
package com.velsania.chui_tvpro.models

import android.os.Parcelable
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.PropertyName
import kotlinx.parcelize.Parcelize

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * The PropertyName annotations keep isFree and isActive mapped to those exact Firestore keys.
 */
@Parcelize
data class Game(
    var id: String = "",
    var title: String = "",
    var poster: String = "",
    var imageUrl: String = "", // Support both field names
    var category: String = "Games",
    var gameType: String = "",
    var description: String = "",
    var price: Int = 0,
    @get:PropertyName("isFree") @set:PropertyName("isFree") var isFree: Boolean = false,
    @get:PropertyName("isActive") @set:PropertyName("isActive") var isActive: Boolean = true,
    var downloadLinks: List<GameDownloadLink> = emptyList(),
    var downloadUrl: String = "", // Primary download link
    var canDownload: Boolean = false,
    var gameplayVideo: String = "",
    var howToSet: String = "",
    var gameSize: String = "",
    var whatsappNumber: String = "",
    var source: String? = null,
    var screenshots: List<String> = emptyList(),
    var createdAt: Long = 0
) : Parcelable {

    /**
     * The result depends only on isFree and ignores price, so a non-free game priced 0 still
     * returns true.
     */
    fun requiresPayment(): Boolean = !isFree

    companion object {
        fun fromDoc(snapshot: DocumentSnapshot): Game {
            // The first non-null value among poster, imageUrl and image wins, and it fills both
            // poster and imageUrl below.
            val poster = snapshot.getString("poster") ?: snapshot.getString("imageUrl") ?: snapshot.getString("image") ?: ""
            
            // Handle downloadLinks format
            val downloadLinksList = snapshot.get("downloadLinks") as? List<Map<String, Any>>
            // If the field is absent or is not a list, the cast gives null and the result is an
            // empty list.
            val downloadLinks = downloadLinksList?.map { GameDownloadLink.fromMap(it) } ?: emptyList()
            
            // Get primary download URL (single field, else first in list)
            val downloadUrl = snapshot.getString("downloadUrl") ?: downloadLinks.firstOrNull()?.url ?: ""
            
            // Handle screenshots, keeping only string entries
            val screenshotsList = (snapshot.get("screenshots") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            
            // Handle createdAt
            val createdAtTimestamp = snapshot.get("createdAt") as? Timestamp
            // The Timestamp becomes epoch milliseconds, and a missing or non-Timestamp value gives
            // 0.
            val createdAtMillis = createdAtTimestamp?.toDate()?.time ?: 0L
            
            // If canDownload is absent, it falls back to whether any links exist, so one parsed
            // link gives true.
            return Game(
                id = snapshot.id,
                title = snapshot.getString("title") ?: "",
                poster = poster,
                imageUrl = poster,
                category = snapshot.getString("category") ?: "Games",
                gameType = snapshot.getString("gameType") ?: "",
                description = snapshot.getString("description") ?: "",
                price = snapshot.getLong("price")?.toInt() ?: 0,
                isFree = snapshot.getBoolean("isFree") ?: false,
                isActive = snapshot.getBoolean("isActive") ?: true,
                downloadLinks = downloadLinks,
                downloadUrl = downloadUrl,
                canDownload = snapshot.getBoolean("canDownload") ?: downloadLinks.isNotEmpty(),
                gameplayVideo = snapshot.getString("gameplayVideo") ?: "",
                howToSet = snapshot.getString("howToSet") ?: "",
                gameSize = snapshot.getString("gameSize") ?: "",
                whatsappNumber = snapshot.getString("whatsappNumber") ?: "",
                source = snapshot.getString("source"),
                screenshots = screenshotsList,
                createdAt = createdAtMillis
            )
        }
    }
}
