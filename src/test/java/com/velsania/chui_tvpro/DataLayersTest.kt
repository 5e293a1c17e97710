/*
 * Exercises the repositories and PaymentManager directly, with no screen, under Robolectric. Each
 * call goes through runOffMain and its Result is unwrapped, so a failed call fails the test at
 * getOrThrow. Content and radio tests pin down how DocCache, Room and the remote sources answer in
 * turn. Settings tests check that two Firestore documents are merged, including on live updates.
 * Payment tests check statuses, polling limits, history and error messages. Documents a test
 * changes are set back afterwards.
 */
package com.velsania.chui_tvpro

import android.app.Application
import android.content.Context
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.data.AppDatabase
import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.chui_tvpro.data.entities.RadioEntity
import com.velsania.chui_tvpro.models.Movie
import com.velsania.chui_tvpro.models.Radio
import com.velsania.chui_tvpro.models.User
import com.velsania.chui_tvpro.network.PayInitiateRequest
import com.velsania.chui_tvpro.network.PaymentManager
import com.velsania.chui_tvpro.repo.AuthRepo
import com.velsania.chui_tvpro.repo.CoinRepo
import com.velsania.chui_tvpro.repo.ContentRepo
import com.velsania.chui_tvpro.repo.GameRepo
import com.velsania.chui_tvpro.repo.PaymentRepo
import com.velsania.chui_tvpro.repo.RadioRepo
import com.velsania.chui_tvpro.repo.SettingsRepo
import com.velsania.chui_tvpro.repo.SimuliziRepo
import com.velsania.chui_tvpro.repo.TrendingRepo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Robolectric builds a plain android.app.Application instead of any application class the manifest
 * names; each repository gets its context through init.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayersTest {

    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val db = FirebaseFirestore.getInstance()

    @Before fun up() = standInsUp()

    /**
     * Channels come back in the listed order, the last of type dash. getMovies leaves out category
     * Series, which getSeries returns, and loaded movies are also written to Room through
     * movieDao.
     */
    @Test
    fun contentRepoReadsAndCaches() {
        ContentRepo.init(app)
        val channels = runOffMain { ContentRepo.getChannels(forceRefresh = true) }.getOrThrow()
        assertEquals(listOf("Azam One", "Sports HD", "News 24"), channels.map { it.name })
        assertEquals("dash", channels.last().type)
        val movies = runOffMain { ContentRepo.getMovies(forceRefresh = true) }.getOrThrow()
        assertFalse(movies.any { it.category == "Series" })
        assertEquals("mv-safari", movies.first().id)
        assertEquals(listOf("Jiji Letu"), runOffMain { ContentRepo.getSeries(forceRefresh = true) }.getOrThrow().map { it.title })
        assertTrue(runOffMain { AppDatabase.getDatabase(app).movieDao().getAll() }.any { it.id == "mv-kigoma" })

        // The memory cache answers until a forced refresh.
        db.collection("channels").document("ch-azam").update(mapOf("name" to "Azam Two")).await()
        assertEquals("Azam One", runOffMain { ContentRepo.getChannels() }.getOrThrow().first().name)
        assertEquals("Azam Two", runOffMain { ContentRepo.getChannels(forceRefresh = true) }.getOrThrow().first().name)
        db.collection("channels").document("ch-azam").update(mapOf("name" to "Azam One")).await()

        // On a cold start, movies Room cached moments ago are served, however old the movies are.
        val safari = db.collection("movies").document("mv-safari")
        safari.update(mapOf("title" to "Safari Mpya")).await()
        // After the clear, getMovies answers from Room with the old title at once. A refresh
        // behind it later puts the new title into DocCache under content:movies, which idleUntil
        // waits for.
        DocCache.clear()
        assertEquals("Safari ya Mwisho", runOffMain { ContentRepo.getMovies() }.getOrThrow().first().title)
        idleUntil { (DocCache.getRaw("content:movies") as? List<*>)?.let { (it.first() as Movie).title } == "Safari Mpya" }
        // Name and title are set back so other tests see the documents as prepared.
        safari.update(mapOf("title" to "Safari ya Mwisho")).await()
    }

    /**
     * Checks each catalogue repo against the prepared documents: game order and download links,
     * the sold flag per coin, a story found by slug with its chapter statuses, null rather than a
     * failure for an unknown slug, and the trending groups and an item's streamUrl.
     */
    @Test
    fun catalogueRepos() {
        GameRepo.init(app); CoinRepo.init(app); SimuliziRepo.init(app)
        assertEquals(listOf("Road Racer", "FIFA Street"), runOffMain { GameRepo.getGames() }.getOrThrow().map { it.title })
        assertEquals(2, runOffMain { GameRepo.getGameById("game-fifa") }.getOrThrow()!!.downloadLinks.size)
        assertEquals(listOf(true, false), runOffMain { CoinRepo.getCoins() }.getOrThrow().map { it.sold })
        assertEquals(2, runOffMain { SimuliziRepo.getStories() }.getOrThrow().size)
        val story = runOffMain { SimuliziRepo.getStoryBySlug("safari-ya-kilimanjaro") }.getOrThrow()!!
        assertEquals(listOf("free", "free", "paid"), story.chapters.map { it.status })
        assertNull(runOffMain { SimuliziRepo.getStoryBySlug("hakuna") }.getOrThrow())
        val groups = runOffMain { TrendingRepo.getCatalog() }.getOrThrow()
        assertEquals(listOf("Comedy", "Music"), groups.map { it.name })
        assertEquals("https://localhost/media/sample.mp4", runOffMain { TrendingRepo.getItem("bongo-comedy-ep2") }.getOrThrow()!!.streamUrl)
    }

    @Test
    fun radiosFromRadioBrowserThenApiAndFreshRoomOnly() {
        RadioRepo.init(app)
        val dao = AppDatabase.getDatabase(app).radioDao()
        // A stale Room copy is not served; the sources are asked again.
        runOffMain { dao.upsertAll(listOf(RadioEntity.fromDomain(Radio(id = "old", name = "Old", url = "u"), cachedAt = 0L))) }
        val radios = runOffMain { RadioRepo.getRadios() }.getOrThrow()
        assertEquals(listOf("Bongo FM", "Radio Mwangaza", "Pwani Radio", "Nairobi Beat"), radios.map { it.name })
        // A fresh Room copy is served as it is.
        DocCache.clear()
        // fromDomain without cachedAt gives a row the repo counts as fresh. The earlier call
        // filled DocCache, so it is cleared to make Room the first place that answers.
        runOffMain { dao.clear(); dao.upsertAll(listOf(RadioEntity.fromDomain(Radio(id = "kept", name = "Kept", url = "u")))) }
        assertEquals(listOf("Kept"), runOffMain { RadioRepo.getRadios() }.getOrThrow().map { it.name })
    }

    /**
     * The onesignal document's zenoPayApiKey replaces the default, but its blank harakaPayToken
     * does not, which leaves hp_sample. activeGateway and whatsapp come from the other settings.
     */
    @Test
    fun settingsMergeTheOneSignalKeys() {
        db.collection("settings").document("onesignal").set(
            mapOf("appId" to "sample-onesignal-app", "restApiKey" to "sample-rest-key", "zenoPayApiKey" to "zp_private", "harakaPayToken" to " ")
        ).await()
        val settings = runOffMain { SettingsRepo.getSettings(forceRefresh = true) }.getOrThrow()
        assertEquals("zp_private", settings.zenoPayApiKey)
        assertEquals("hp_sample", settings.harakaPayToken)
        assertEquals("pressopay", settings.activeGateway)
        assertEquals("255700000001", runOffMain { SettingsRepo.observeSettings().first() }.whatsapp)

        // A later change to the default document keeps the onesignal keys merged in.
        val default = db.collection("settings").document("default")
        val before = default.get().await().data!!
        try {
            // onEach changes whatsapp in the default document once an emission carries the merged
            // key, and first waits for the emission with the new number. That emission still
            // carries zp_private, so the merge is redone on each update.
            val changed = runOffMain {
                SettingsRepo.observeSettings()
                    .onEach { if (it.zenoPayApiKey == "zp_private") default.update(mapOf("whatsapp" to "255700000009")) }
                    .first { it.whatsapp == "255700000009" }
            }
            assertEquals("zp_private", changed.zenoPayApiKey)
        } finally {
            default.set(before).await()
        }
    }

    /**
     * A created user is found by phone and by id. An update on a missing id comes back as a
     * failure, and an empty phone gives null, not a failure.
     */
    @Test
    fun usersThroughAuthRepo() {
        val user = User(id = "auth-1", uid = "auth-1", phone = "0655000111", deviceId = "auth-1", createdAt = 1_000L)
        runOffMain { AuthRepo.createUser(user) }.getOrThrow()
        assertTrue(runOffMain { AuthRepo.phoneExists("0655000111") }.getOrThrow())
        assertEquals("auth-1", runOffMain { AuthRepo.findUserByPhone("0655000111") }.getOrThrow()!!.id)
        runOffMain { AuthRepo.updateUser("auth-1", mapOf("deviceName" to "Tab")) }.getOrThrow()
        assertEquals("Tab", runOffMain { AuthRepo.getUserById("auth-1") }.getOrThrow()!!.deviceName)
        assertTrue(runOffMain { AuthRepo.updateUser("nobody", mapOf("x" to 1)) }.isFailure)
        assertNull(runOffMain { AuthRepo.findUserByPhone("") }.getOrThrow())
    }

    /**
     * An initiated order's resolvedReference polls as PENDING. pollUntilDone with a 50 ms interval
     * and a 200 ms timeout returns the last, still pending, status instead of failing. A blank
     * reference fails, and device-premium's history comes back as tx-2 then tx-1, with the item
     * name filled in.
     */
    @Test
    fun paymentRepoAgainstTheApi() {
        val order = runOffMain { PaymentRepo.initiatePay(PayInitiateRequest("device-free", 500, "package", "daily")) }.getOrThrow()
        assertEquals("PENDING", runOffMain { PaymentRepo.pollStatus(order.resolvedReference()!!) }.getOrThrow().status)
        val last = runOffMain { PaymentRepo.pollUntilDone(order.orderId!!, intervalMs = 50, timeoutMs = 200) }.getOrThrow()
        assertFalse(last.isCompleted || last.isFailed)
        assertTrue(runOffMain { PaymentRepo.pollStatus(" ") }.isFailure)
        val history = runOffMain { PaymentRepo.getMyTransactions("device-premium") }.getOrThrow()
        assertEquals(listOf("tx-2", "tx-1"), history.map { it.id })
        assertTrue(history[1].isCompleted)
        assertEquals("FIFA Street", history[0].itemName)
    }

    /**
     * Status words match regardless of case and across spellings such as payment_successful and
     * Completed. COMPLETED_BUT_REVERSED and UNPAID are not paid; user-cancelled counts as failed,
     * and PENDING does not.
     */
    @Test
    fun paymentStatusWords() {
        assertTrue(PaymentManager.isPaid("payment_successful"))
        assertTrue(PaymentManager.isPaid("Completed"))
        assertFalse(PaymentManager.isPaid("COMPLETED_BUT_REVERSED"))
        assertFalse(PaymentManager.isPaid("UNPAID"))
        assertTrue(PaymentManager.isFailed("user-cancelled"))
        assertFalse(PaymentManager.isFailed("PENDING"))
    }

    /**
     * Default AppSettings carry no keys, so pressopay fails, and mpesa fails as well. With a
     * ZenoPay key set, the HTTP 400 for the phone 12 surfaces as the message ZenoPay error: HTTP
     * 400.
     */
    @Test
    fun gatewayErrorPaths() {
        val noKeys = com.velsania.chui_tvpro.models.AppSettings()
        assertTrue(runOffMain { PaymentManager.initiatePayment("pressopay", "0712345678", 100, "d", noKeys) }.isFailure)
        assertTrue(runOffMain { PaymentManager.initiatePayment("mpesa", "0712345678", 100, "d", noKeys) }.isFailure)
        val keys = noKeys.copy(zenoPayApiKey = "zp")
        val refused = runOffMain { PaymentManager.initiatePayment("zenopay", "12", 100, "d", keys) }
        assertEquals("ZenoPay error: HTTP 400", refused.exceptionOrNull()!!.message)
    }
}
