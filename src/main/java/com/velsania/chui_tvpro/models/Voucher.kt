/*
 * Represents a redeemable voucher read from a Firestore document. fromDoc fills in defaults for
 * missing fields (30 days, a limit of 1, zero uses) and converts Timestamps to epoch milliseconds.
 * isUsable checks the code, the expiry and the remaining uses. hasBeenUsedBy separately checks a
 * device id against the recorded users.
 */
package com.velsania.chui_tvpro.models

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

data class Voucher(
    var id: String = "",
    var code: String = "",
    var packageName: String = "",
    var packageId: String? = null,
    var durationDays: Int = 30,
    var limit: Int = 1,
    var usageCount: Int = 0,
    var usedByUsers: List<String> = emptyList(),
    var createdAt: Long = 0L,
    var expiresAt: Long? = null
) {
    fun isUsable(nowMillis: Long = System.currentTimeMillis()): Boolean {
        // A null expiresAt means the voucher never expires; an expiry equal to nowMillis already
        // counts as expired.
        val notExpired = expiresAt == null || expiresAt!! > nowMillis
        // For example, limit 1 with usageCount 1 is full, and a limit of 0 or below is never
        // usable.
        val notFull = usageCount < limit
        return code.isNotBlank() && notExpired && notFull
    }

    fun hasBeenUsedBy(deviceId: String): Boolean {
        // The match is exact and case-sensitive.
        return usedByUsers.contains(deviceId)
    }

    companion object {
        /**
         * Builds a Voucher from a Firestore document, using defaults for missing fields
         */
        fun fromDoc(snapshot: DocumentSnapshot): Voucher {
            // A value that is not a Timestamp leaves createdAt at 0.
            val createdTimestamp = snapshot.get("createdAt") as? Timestamp
            val expTimestamp = snapshot.get("expiresAt") as? Timestamp
            // Entries that are not Strings are dropped by filterIsInstance below.
            val usersList = snapshot.get("usedByUsers") as? List<*>

            return Voucher(
                id = snapshot.id,
                code = snapshot.getString("code") ?: "",
                packageName = snapshot.getString("packageName") ?: "",
                packageId = snapshot.getString("packageId"),
                durationDays = snapshot.getLong("durationDays")?.toInt() ?: 30,
                limit = snapshot.getLong("limit")?.toInt() ?: 1,
                usageCount = snapshot.getLong("usageCount")?.toInt() ?: 0,
                usedByUsers = usersList?.filterIsInstance<String>() ?: emptyList(),
                createdAt = createdTimestamp?.toDate()?.time ?: 0L,
                expiresAt = expTimestamp?.toDate()?.time
            )
        }
    }
}
