/*
 * Exercises the model mappers against Firestore documents: User.fromDoc with its active-package
 * rule, the toMovieSafe fallbacks, Series episodes and Transaction defaults. The user helper
 * writes a document and reads it straight back, so each case sees exactly the fields it sets.
 * Seeded documents such as device-premium, mv-kigoma and sr-jiji are read as they stand.
 */
package com.velsania.chui_tvpro

import android.app.Application
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.models.Series
import com.velsania.chui_tvpro.models.Transaction
import com.velsania.chui_tvpro.models.User
import com.velsania.chui_tvpro.models.toMovieSafe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModelsTest {

    private val db = FirebaseFirestore.getInstance()
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private val day = 24L * 3600 * 1000

    /**
     * set without merge replaces the whole document, so fields left by an earlier write to the
     * same id do not carry over.
     */
    private fun user(id: String, fields: Map<String, Any?>): User {
        db.collection("users").document(id).set(fields).await()
        return User.fromDoc(db.collection("users").document(id).get().await())
    }

    @Test
    fun userActivePackageRule() {
        val now = System.currentTimeMillis()
        val seeded = User.fromDoc(db.collection("users").document("device-premium").get().await())
        assertEquals("0712000001", seeded.phone)
        assertTrue(seeded.hasActiveSubscription())
        assertFalse(User.fromDoc(db.collection("users").document("device-free").get().await()).hasActiveSubscription())

        // With an expiry one day ahead and status active under subscription, the user counts as
        // subscribed.
        val future = Timestamp(Date(now + day))
        assertTrue(user("m-sub", mapOf("subscription" to mapOf("status" to "active", "expiresAt" to future))).hasActiveSubscription())
        // A status other than active outweighs a future expiry.
        assertFalse(user("m-status", mapOf("activePackage" to mapOf("status" to "pending", "expiresAt" to future))).hasActiveSubscription())
        // With no status and no expiry, a packageId alone is enough to count as active.
        assertTrue(user("m-nostatus", mapOf("activePackage" to mapOf("packageId" to "weekly"))).hasActiveSubscription())
        // A blank packageName alone is not enough.
        assertFalse(user("m-blank", mapOf("activePackage" to mapOf("packageName" to ""))).hasActiveSubscription())
        // A plain millisecond number in packageExpiry also counts when it lies in the future.
        assertTrue(user("m-number", mapOf("packageExpiry" to now + day)).hasActiveSubscription())
        // A Timestamp createdAt is read back as epoch milliseconds, so Date(5000) gives 5000.
        val u = user("m-ids", mapOf("phone" to "0700", "createdAt" to Timestamp(Date(5000))))
        assertEquals(5000L, u.createdAt)
    }

    @Test
    fun movieSafeFallbacks() {
        val m = db.collection("movies").document("mv-kigoma").get().await().toMovieSafe()
        assertEquals("Kigoma Nights", m.title)
        assertEquals("Two friends open a night club by the lake.", m.description)
        assertEquals("hls", m.linkType)
        assertEquals(1000, m.price)
        assertFalse(m.isFree)
        assertTrue(m.createdAt > 0)

        // Old-style field names are used here: name, imageUrl and link fill the title, image and
        // stream URL. A blank description falls back to the trimmed summary, so " s " gives "s". A
        // numeric createdAt of 7 reads as 0. With no price or free flag, the movie is not free,
        // yet it is active.
        db.collection("movies").document("m-fallback").set(
            mapOf("name" to "Old", "imageUrl" to "img", "link" to "u", "description" to " ", "summary" to " s ", "createdAt" to 7L)
        ).await()
        val f = db.collection("movies").document("m-fallback").get().await().toMovieSafe()
        assertEquals("Old", f.title)
        assertEquals("img", f.imageUrl)
        assertEquals("u", f.streamUrl)
        assertEquals("s", f.description)
        assertEquals(0L, f.createdAt)
        assertFalse(f.isFree)
        assertTrue(f.isActive)
    }

    @Test
    fun seriesFromDocReadsEpisodes() {
        // sr-jiji is read from the movies collection and mapped as a series. Its episodes keep
        // their order, 1 then 2, the second episode's URL is an HLS playlist, and the series
        // requires payment.
        val s = Series.fromDoc(db.collection("movies").document("sr-jiji").get().await())
        assertEquals(listOf(1, 2), s.episodes.map { it.ep })
        assertEquals("https://localhost/media/hls/index.m3u8", s.episodes[1].url)
        assertEquals("hls", s.linkType)
        assertTrue(s.requiresPayment())
    }

    @Test
    fun transactionFromDocDefaults() {
        // An old-style transaction: createdAt becomes timestamp and coinName becomes itemName.
        // With no status field it counts as pending, not completed.
        db.collection("transactions").document("t-old").set(mapOf("userId" to "u", "coinName" to "Coins", "amount" to 300,
            "createdAt" to Timestamp(Date(9000)))).await()
        val t = Transaction.fromDoc(db.collection("transactions").document("t-old").get().await())
        assertEquals(9000L, t.timestamp)
        assertTrue(t.isPending)
        assertFalse(t.isCompleted)
        assertEquals("Coins", t.itemName)
        assertEquals(300, t.amount)
    }
}
