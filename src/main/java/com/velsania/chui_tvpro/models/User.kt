/*
 * Models a user account stored as a Firestore document and decides whether that user currently
 * holds a subscription. fromDoc reads the snapshot field by field, turns Timestamps into epoch
 * milliseconds and substitutes defaults for absent or mistyped values. hasActiveSubscription then
 * checks two separate sources: the nested package object and the top-level packageExpiry.
 */
package com.velsania.chui_tvpro.models

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.PropertyName

/**
 * Every property has a default, which gives a no-argument constructor; the PropertyName
 * annotations make Firestore's object mapping use the key isBlocked for this property.
 */
data class User(
    var id: String = "",
    var uid: String = "",
    var phone: String = "",
    var password: String? = null,
    @get:PropertyName("isBlocked") @set:PropertyName("isBlocked")
    var isBlocked: Boolean = false,
    var appName: String = "Velsania Max Android",
    var deviceName: String = "",
    var deviceId: String = "",
    var pushSubscribed: Boolean = false,
    var createdAt: Long = 0L,
    var lastActive: Long = 0L,
    var activePackage: UserPackage? = null,
    // Top-level package fields
    var packageId: String? = null,
    var packageName: String? = null,
    var packageExpiry: Long? = null,
    // Purchase tracking
    var purchasedMovies: List<String> = emptyList(),
    var purchasedGames: List<String> = emptyList(),
    var purchasedCoins: List<String> = emptyList()
) {
    companion object {
        fun fromDoc(snapshot: DocumentSnapshot): User {
            // A missing or non-Timestamp field gives 0L, so an unset time can't be told apart from
            // the epoch itself.
            val createdAt = (snapshot.get("createdAt") as? Timestamp)?.toDate()?.time ?: 0L
            val lastActive = (snapshot.get("lastActive") as? Timestamp)?.toDate()?.time ?: 0L
            
            // Read "activePackage", falling back to "subscription"
            val activePkgMap = (snapshot.get("activePackage") as? Map<*, *>) 
                ?: (snapshot.get("subscription") as? Map<*, *>)
            
            val activePkg = UserPackage.fromMap(activePkgMap)

            // Non-string entries are dropped, so a stored list like ["a", 5] becomes ["a"].
            val purchasedMovies = (snapshot.get("purchasedMovies") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            val purchasedGames = (snapshot.get("purchasedGames") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            val purchasedCoins = (snapshot.get("purchasedCoins") as? List<*>)?.filterIsInstance<String>() ?: emptyList()

            // Accepts either a Timestamp or a plain number, so a stored 5000 becomes 5000L; any
            // other type leaves packageExpiry null.
            val packageExpiry = (snapshot.get("packageExpiry") as? Timestamp)?.toDate()?.time
                ?: (snapshot.get("packageExpiry") as? Number)?.toLong()

            // uid and deviceId fall back to the document id, while phone and deviceName fall back
            // to empty strings.
            return User(
                id = snapshot.id,
                uid = snapshot.getString("uid") ?: snapshot.id,
                phone = snapshot.getString("phone") ?: "",
                password = snapshot.getString("password"),
                isBlocked = snapshot.getBoolean("isBlocked") ?: false,
                appName = snapshot.getString("appName") ?: "Velsania Max Android",
                deviceName = snapshot.getString("deviceName") ?: "",
                deviceId = snapshot.getString("deviceId") ?: snapshot.id,
                pushSubscribed = snapshot.getBoolean("pushSubscribed") ?: false,
                createdAt = createdAt,
                lastActive = lastActive,
                activePackage = activePkg,
                packageId = snapshot.getString("packageId"),
                packageName = snapshot.getString("packageName"),
                packageExpiry = packageExpiry,
                purchasedMovies = purchasedMovies,
                purchasedGames = purchasedGames,
                purchasedCoins = purchasedCoins
            )
        }
    }

    fun hasActiveSubscription(nowMillis: Long = System.currentTimeMillis()): Boolean {
        val activePkgActive = activePackage?.isActiveNow(nowMillis) ?: false
        // Either source is enough: with nowMillis 1000 and packageExpiry 2000 this returns true
        // even when activePackage is null, while an expiry equal to nowMillis counts as expired.
        val expiryActive = packageExpiry != null && packageExpiry!! > nowMillis
        return activePkgActive || expiryActive
    }
}
