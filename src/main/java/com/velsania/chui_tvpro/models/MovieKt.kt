@file:JvmName("MovieKt")

package com.velsania.chui_tvpro.models

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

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

    // Each chain takes the first non-null key, so a blank "poster" still wins over "imageUrl".
    // Only the description skips blank values, and it is trimmed. A missing isFree means paid, and
    // linkType is lowercased ("HLS" becomes "hls"). The price is narrowed from Long to Int, and
    // createdAt stays 0 unless it is stored as a Timestamp.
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
