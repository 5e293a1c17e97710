/*
 * Reads and writes user records in the Firestore "users" collection, running each network call on
 * the IO dispatcher and waiting on the returned task through awaitResult. Every public method
 * wraps its work in runCatching, so Firestore errors and failed require checks come back as a
 * failed Result instead of being thrown. Blank ids or phones return before any query. createUser
 * stores the sparse map built by toFirestoreMap, while updateUser sends only the fields it is
 * given.
 */
package com.velsania.chui_tvpro.repo

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.models.User
import com.velsania.chui_tvpro.repo.internal.awaitResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AuthRepo {
    private val firestore by lazy { FirebaseFirestore.getInstance() }
    private const val COLLECTION = "users"

    suspend fun findUserByPhone(phone: String): Result<User?> = runCatching {
        // A blank phone gives a successful null, which callers cannot tell apart from a number
        // with no account.
        if (phone.isBlank()) return@runCatching null
        withContext(Dispatchers.IO) {
            // With limit(1), if several documents share a phone, only the first one returned is
            // used.
            val snap = awaitResult(
                firestore.collection(COLLECTION)
                    .whereEqualTo("phone", phone)
                    .limit(1)
                    .get()
            )
            snap.documents.firstOrNull()?.let { User.fromDoc(it) }
        }
    }

    suspend fun getUserById(uid: String): Result<User?> = runCatching {
        if (uid.isBlank()) return@runCatching null
        withContext(Dispatchers.IO) {
            val snap = awaitResult(
                firestore.collection(COLLECTION)
                    .document(uid)
                    .get()
            )
            // A missing document maps to a successful null, not a failure.
            if (snap.exists()) User.fromDoc(snap) else null
        }
    }

    suspend fun createUser(user: User): Result<User> = runCatching {
        require(user.id.isNotBlank()) { "User.id (deviceId) lazima isiwe tupu" }
        withContext(Dispatchers.IO) {
            // The document id is user.id, and set replaces the whole document, so fields left out
            // of the map are dropped from an existing record.
            awaitResult(
                firestore.collection(COLLECTION)
                    .document(user.id)
                    .set(user.toFirestoreMap())
            )
        }
        // The input object is returned as-is, not re-read from Firestore.
        user
    }

    suspend fun updateUser(uid: String, fields: Map<String, Any?>): Result<Unit> = runCatching {
        require(uid.isNotBlank()) { "uid lazima isiwe tupu" }
        if (fields.isEmpty()) return@runCatching
        withContext(Dispatchers.IO) {
            // Firestore's update fails when the document does not exist, and that failure surfaces
            // in the Result.
            awaitResult(
                firestore.collection(COLLECTION)
                    .document(uid)
                    .update(fields as Map<String, Any>)
            )
        }
    }

    suspend fun phoneExists(phone: String): Result<Boolean> = runCatching {
        if (phone.isBlank()) return@runCatching false
        withContext(Dispatchers.IO) {
            val snap = awaitResult(
                firestore.collection(COLLECTION)
                    .whereEqualTo("phone", phone)
                    .limit(1)
                    .get()
            )
            // This runs the same query as findUserByPhone but only checks whether any match came
            // back.
            !snap.isEmpty
        }
    }

    /**
     * Blank strings, null or blank optionals, non-positive times and empty lists are left out,
     * while isBlocked and pushSubscribed are always written.
     */
    private fun User.toFirestoreMap(): Map<String, Any?> = buildMap {
        if (uid.isNotBlank()) put("uid", uid)
        if (phone.isNotBlank()) put("phone", phone)
        password?.takeIf { it.isNotBlank() }?.let { put("password", it) }
        put("isBlocked", isBlocked)
        if (appName.isNotBlank()) put("appName", appName)
        if (deviceName.isNotBlank()) put("deviceName", deviceName)
        if (deviceId.isNotBlank()) put("deviceId", deviceId)
        put("pushSubscribed", pushSubscribed)
        // Epoch millis split into seconds and nanoseconds
        if (createdAt > 0) put("createdAt", Timestamp(createdAt / 1000, ((createdAt % 1000) * 1_000_000).toInt()))
        // For example, 5123 ms splits into 5 seconds and 123 * 1,000,000 = 123000000 nanoseconds.
        if (lastActive > 0) put("lastActive", Timestamp(lastActive / 1000, ((lastActive % 1000) * 1_000_000).toInt()))
        packageId?.takeIf { it.isNotBlank() }?.let { put("packageId", it) }
        packageName?.takeIf { it.isNotBlank() }?.let { put("packageName", it) }
        if (purchasedMovies.isNotEmpty()) put("purchasedMovies", purchasedMovies)
        if (purchasedGames.isNotEmpty()) put("purchasedGames", purchasedGames)
        if (purchasedCoins.isNotEmpty()) put("purchasedCoins", purchasedCoins)
    }
}
