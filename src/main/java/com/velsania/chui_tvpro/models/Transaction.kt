/*
 * Models a payment transaction read from a Firestore document. fromDoc copies each field, filling
 * missing required strings with empty text, amount with zero and status with PENDING. It also
 * converts Firestore timestamps to epoch milliseconds. Computed properties pick the first non-null
 * movie, game, coin or package field, and paid status is decided by PaymentManager.
 */
package com.velsania.chui_tvpro.models

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.velsania.chui_tvpro.network.PaymentManager

data class Transaction(
    var id: String = "",
    var userId: String = "",
    var userPhone: String = "",
    var type: String = "",
    var movieId: String? = null,
    var gameId: String? = null,
    var coinId: String? = null,
    var packageId: String? = null,
    var movieName: String? = null,
    var gameName: String? = null,
    var coinName: String? = null,
    var packageName: String? = null,
    var amount: Int = 0,
    var paymentMethod: String = "",
    var orderId: String = "",
    var status: String = "PENDING",
    var timestamp: Long = 0L,
    var completedAt: Long? = null,
    var reference: String? = null
) {
    /**
     * Completion depends on PaymentManager.isPaid applied to the raw status string.
     */
    val isCompleted: Boolean get() = PaymentManager.isPaid(status)
    /**
     * Uppercases first, so a stored "pending" also counts as pending.
     */
    val isPending: Boolean get() = status.uppercase() == "PENDING"
    /**
     * The first set id wins: with both movieId and gameId present, the movieId is returned.
     */
    val refId: String? get() = movieId ?: gameId ?: coinId ?: packageId
    /**
     * Yields empty text when no name field is set.
     */
    val itemName: String get() = movieName ?: gameName ?: coinName ?: packageName ?: ""

    companion object {
        fun fromDoc(snapshot: DocumentSnapshot): Transaction {
            // A value that is not a Firestore Timestamp becomes null here, which sends the lookup
            // on to createdAt.
            val ts = snapshot.get("timestamp") as? Timestamp
            // The amount arrives as a Long and is narrowed to Int, with 0 when absent.
            return Transaction(
                id = snapshot.id,
                userId = snapshot.getString("userId") ?: "",
                userPhone = snapshot.getString("userPhone") ?: "",
                type = snapshot.getString("type") ?: "",
                movieId = snapshot.getString("movieId"),
                gameId = snapshot.getString("gameId"),
                coinId = snapshot.getString("coinId"),
                packageId = snapshot.getString("packageId"),
                movieName = snapshot.getString("movieName"),
                gameName = snapshot.getString("gameName"),
                coinName = snapshot.getString("coinName"),
                packageName = snapshot.getString("packageName"),
                amount = snapshot.getLong("amount")?.toInt() ?: 0,
                paymentMethod = snapshot.getString("paymentMethod") ?: "",
                orderId = snapshot.getString("orderId") ?: "",
                status = snapshot.getString("status") ?: "PENDING",
                // Falls back to "createdAt" when "timestamp" is absent
                timestamp = ts?.toDate()?.time
                    ?: (snapshot.get("createdAt") as? Timestamp)?.toDate()?.time
                    ?: 0L,
                completedAt = (snapshot.get("completedAt") as? Timestamp)?.toDate()?.time,
                reference = snapshot.getString("reference")
            )
        }
    }
}
