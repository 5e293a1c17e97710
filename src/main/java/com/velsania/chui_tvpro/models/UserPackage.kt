/*
 * Models a user's package subscription and decides whether it is active at a given moment. fromMap
 * turns a loosely typed map into an instance, converting Timestamp or numeric dates to epoch
 * milliseconds, and isActiveNow checks its status and expiry.
 */
package com.velsania.chui_tvpro.models

import com.google.firebase.Timestamp

data class UserPackage(
    val packageId: String? = null,
    val packageName: String = "",
    val status: String? = null,
    val expiresAt: Long? = null,
    val activatedAt: Long? = null
) {
    fun isActiveNow(nowMillis: Long = System.currentTimeMillis()): Boolean {
        // A null status still counts as active if an id or a non-blank name exists; any other
        // casing, such as "Active", is inactive.
        val activeStatus = status == "active" || status == "ACTIVE" || (status == null && (packageId != null || packageName.isNotBlank()))
        if (!activeStatus) return false
        val exp = expiresAt ?: return true
        // The comparison is strict, so an expiry equal to nowMillis counts as expired.
        return exp > nowMillis
    }

    companion object {
        fun fromMap(map: Map<*, *>?): UserPackage? {
            if (map == null) return null
            // Timestamp fields are preferred; a numeric "expiresAt" is the last fallback
            val expires = (map["expiresAt"] as? Timestamp)?.toDate()?.time
                ?: (map["expiry"] as? Timestamp)?.toDate()?.time
                ?: (map["expires_at"] as? Timestamp)?.toDate()?.time
                ?: (map["expiresAt"] as? Number)?.toLong()
            // Any other type, or a missing key, leaves activatedAt null.
            val activatedAt = when (val raw = map["activatedAt"]) {
                is Timestamp -> raw.toDate().time
                is Number -> raw.toLong()
                else -> null
            }
            return UserPackage(
                packageId = map["packageId"] as? String,
                packageName = map["packageName"] as? String ?: "",
                status = map["status"] as? String,
                expiresAt = expires,
                activatedAt = activatedAt
            )
        }
    }
}
