package com.velsania.chui_tvpro

import android.app.Application
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.models.AppSettings
import com.velsania.chui_tvpro.network.PaymentManager
import com.velsania.chui_tvpro.network.RadioBrowserDirect
import com.velsania.chui_tvpro.network.StreamUrls
import com.velsania.chui_tvpro.network.VelsaniaApiClient
import com.velsania.chui_tvpro.utils.OneSignalNotificationHelper
import com.velsania.standin.StandInServer
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each host the app calls, reached by its own name through the app's client code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StandInHostsTest {

    private val keys = AppSettings(pressoPayKey = "pk", pressoPaySecret = "sk", harakaPayToken = "hp",
        zenoPayApiKey = "zp", sonicPesaApiKey = "sa", sonicPesaSecretKey = "ss")

    @Before fun up() = standInsUp()

    @Test
    fun ownApi() = runBlocking {
        val api = VelsaniaApiClient.api
        val story = api.getSimuliziDetail("siri-ya-bahari").asJsonObject
        assertEquals("Siri ya Bahari", story["title"].asString)
        assertEquals(2, story["chapters"].asJsonArray.size())
        assertEquals("https://localhost/media/hls/index.m3u8", api.resolveCastilla("mv-safari").streamUrl)
        assertFalse(api.redeemVoucher(mapOf("code" to "ANY", "deviceId" to "d")).asJsonObject["ok"].asBoolean)
        val audio = VelsaniaApiClient.httpClient.newCall(
            Request.Builder().url(StreamUrls.radioStream("http://localhost/media/radio.mp3")).build()
        ).execute()
        assertEquals("audio/mpeg", audio.header("Content-Type"))
        assertTrue(audio.body!!.bytes().size > 1000)
        val speech = VelsaniaApiClient.httpClient.newCall(Request.Builder().url(StreamUrls.tts("Habari za asubuhi")).build()).execute()
        assertEquals("audio/wav", speech.header("Content-Type"))
    }

    @Test
    fun purchaseGrantOnlyForAPaidOrder() = runBlocking {
        val api = VelsaniaApiClient.api
        val order = api.initiatePay(com.velsania.chui_tvpro.network.PayInitiateRequest("grant-user", 2000, "game", "game-racer"))
        val grant = mapOf("orderId" to order.orderId!!, "itemType" to "game", "refId" to "game-racer", "deviceId" to "grant-user")
        assertFalse(runCatching { api.purchaseGrant(grant) }.isSuccess)
        // Only a test marks an order paid.
        StandInServer.orders.getValue(order.orderId!!).status = "COMPLETED"
        assertEquals("COMPLETED", api.purchaseGrant(grant).asJsonObject["status"].asString)
        val user = FirebaseFirestore.getInstance().collection("users").document("grant-user").get().await()
        assertEquals(listOf("game-racer"), user.get("purchasedGames"))
    }

    @Test
    fun gatewaysCreateOrdersThatStayUnpaid() = runBlocking {
        for (gateway in listOf("pressopay", "harakapay", "zenopay", "sonicpesa")) {
            val init = PaymentManager.initiatePayment(gateway, "+255 712 345 678", 1500, "test", keys).getOrThrow()
            assertTrue(gateway, init.orderId.isNotBlank())
            val status = PaymentManager.checkPaymentStatus(gateway, init.orderId, keys).getOrThrow().status
            assertEquals(gateway, "PENDING", status)
            assertFalse(PaymentManager.isPaid(status))
        }
    }

    @Test
    fun radioBrowserByExactCountryMostClickedFirst() {
        assertEquals(listOf("Bongo FM", "Radio Mwangaza"), RadioBrowserDirect.byCountry(" tz ", limit = 2).map { it.name })
        val found = RadioBrowserDirect.search("pwani")
        assertEquals(listOf("https://localhost/media/radio.mp3"), found.map { it.url })
        assertEquals(listOf("taarab"), found.single().tags)
    }

    @Test
    fun oneSignalNotificationIsKept() {
        val before = StandInServer.notifications.size
        OneSignalNotificationHelper.sendCongratulationsNotification("device-premium", "Monthly")
        idleUntil { StandInServer.notifications.size > before }
        val sent = StandInServer.notifications.last()
        assertEquals("sample-onesignal-app", sent["app_id"].asString)
        assertTrue(sent["contents"].asJsonObject["en"].asString.contains("Monthly"))
    }
}
