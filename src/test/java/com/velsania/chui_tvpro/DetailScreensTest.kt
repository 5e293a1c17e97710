/*
 * Drives the detail, list, story, radio, support and speed-test activities under Robolectric
 * against seeded Firestore documents, and checks what each screen shows and which activity or link
 * each tap starts. Model objects are read from Firestore through small fetch helpers and passed as
 * intent extras, the same way a calling screen hands them over. Audio checks go through
 * listenThroughTheService, which binds the real AudioPlaybackService into the shadow application
 * so that a tap in the UI reaches the service's session player. Tests that change a user document
 * write the seeded value back afterwards, so later tests see the accounts as seeded.
 */
package com.velsania.chui_tvpro

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.Coin
import com.velsania.chui_tvpro.models.Episode
import com.velsania.chui_tvpro.models.Game
import com.velsania.chui_tvpro.models.Movie
import com.velsania.chui_tvpro.models.toMovieSafe
import com.velsania.chui_tvpro.models.Series
import com.velsania.chui_tvpro.repo.ContentRepo
import com.velsania.chui_tvpro.service.AudioPlaybackService
import com.velsania.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** Detail screens, stories, radio, support and the speed test, used as a user would. */
@RunWith(RobolectricTestRunner::class)
class DetailScreensTest {

    /**
     * One Firestore instance serves both to read seeded content and to change user documents while
     * a screen is open.
     */
    private val db = FirebaseFirestore.getInstance()

    @Before
    fun up() {
        standInsUp()
        // The grant is applied before every test, ahead of any screen or service being started.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Series such as sr-jiji live in the same movies collection, so this helper also feeds the
     * series details screen.
     */
    private fun movie(id: String): Movie = db.collection("movies").document(id).get().await().toMovieSafe()

    /**
     * Builds a Game with its own fromDoc mapper, ready to pass as GAME_EXTRA.
     */
    private fun game(id: String): Game = Game.fromDoc(db.collection("games").document(id).get().await())

    /**
     * Builds a Coin with its own fromDoc mapper, ready to pass as COIN_EXTRA.
     */
    private fun coin(id: String): Coin = Coin.fromDoc(db.collection("coins").document(id).get().await())

    /** Connects the app's audio service the way the system binds it, runs [tap] and returns what it then plays. */
    private fun listenThroughTheService(andThen: (androidx.media3.session.MediaSession) -> Unit = {}, tap: () -> Unit): androidx.media3.common.MediaItem {
        // Creating the service through Robolectric's lifecycle gives it a real context, so it can
        // build its media sessions.
        val controller = org.robolectric.Robolectric.buildService(AudioPlaybackService::class.java).create()
        val service = controller.get()
        val component = android.content.ComponentName(app, AudioPlaybackService::class.java)
        // Registers this service's binder for its component name, so a bindService call from the
        // app, such as a media controller connecting to the session, is answered by this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(component,
            service.onBind(Intent(androidx.media3.session.MediaSessionService.SERVICE_INTERFACE).setComponent(component)))
        // The tap runs only after the binder is registered, so a controller that the screen
        // creates can connect.
        tap()
        // Playback setup is asynchronous, so the clock advances in 50 ms steps, for up to 20 s,
        // until the first session's player has a current item.
        runClockUntil(stepMs = 50, limitMs = 20_000) { service.sessions.firstOrNull()?.player?.currentMediaItem != null }
        val item = service.sessions.first().player.currentMediaItem!!
        // andThen sees the live session before the service is destroyed, so follow-up checks on
        // that session must happen inside it.
        andThen(service.sessions.first())
        // The item was captured before this point, so it is still returned after the service and
        // its sessions are torn down.
        controller.destroy()
        return item
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    private fun shown(activity: android.app.Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun movieAndSeriesDetails() {
        // mv-safari is free, so the badge shows the free label and the play intent carries IS_FREE
        // set to true.
        val safari = launch(MovieDetailsActivity::class.java,
            Intent(app, MovieDetailsActivity::class.java).putExtra("MOVIE_EXTRA", movie("mv-safari")))
        assertEquals("Safari ya Mwisho", safari.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(app.getString(R.string.details_badge_free), safari.findViewById<TextView>(R.id.chipBadge).text.toString())
        safari.findViewById<View>(R.id.btnPlay).performClick()
        val play = startedActivity()
        assertEquals(WebPlayerActivity::class.java.name, play.component!!.className)
        // The stream URL from the movie document is passed unchanged to WebPlayerActivity.
        assertEquals("https://localhost/media/hls/index.m3u8", play.getStringExtra("STREAM_URL"))
        assertTrue(play.getBooleanExtra("IS_FREE", false))

        // sr-jiji has two episodes. Tapping the second row (index 1) relabels the play button with
        // the 1-based number 2, while EPISODE_INDEX keeps the 0-based value 1.
        val jiji = launch(MovieDetailsActivity::class.java,
            Intent(app, MovieDetailsActivity::class.java).putExtra("MOVIE_EXTRA", movie("sr-jiji")))
        val episodes = jiji.findViewById<RecyclerView>(R.id.rvEpisodes)
        assertEquals(2, episodes.adapter!!.itemCount)
        episodes.tap(1)
        assertEquals(app.getString(R.string.details_watch_episode, 2), jiji.findViewById<TextView>(R.id.btnPlay).text.toString())
        jiji.findViewById<View>(R.id.btnPlay).performClick()
        val episode = startedActivity()
        assertEquals(1, episode.getIntExtra("EPISODE_INDEX", -1))
        @Suppress("DEPRECATION")
        assertEquals(2, episode.getParcelableArrayListExtra<Episode>("EPISODES_LIST")!!.size)
        // The content type tells the player that this is a series rather than a single title.
        assertEquals("series", episode.getStringExtra("CONTENT_TYPE"))

        // The series list holds one entry. A query with no match, "zzz", shows the empty view, and
        // each search is given 200 ms to apply before the checks run.
        val series = launch(SeriesActivity::class.java)
        val list = series.findViewById<RecyclerView>(R.id.series_list)
        assertEquals(1, list.adapter!!.itemCount)
        series.findViewById<EditText>(R.id.series_search_input).setText("zzz"); settle(200)
        assertTrue(shown(series, R.id.series_empty))
        // Searching the title again brings the row back, so tapping index 0 opens its details.
        series.findViewById<EditText>(R.id.series_search_input).setText("jiji"); settle(200)
        list.tap(0)
        assertEquals(MovieDetailsActivity::class.java.name, startedActivity().component!!.className)
    }

    @Test
    fun gameDetailsLockOwnershipAndLinks() {
        // The free account does not own game-fifa, so the locked card, the priced buy label and
        // the locked instructions all show.
        loginAs("device-free", "0712000002")
        val locked = launch(GameDetailsActivity::class.java, Intent(app, GameDetailsActivity::class.java).putExtra("GAME_EXTRA", game("game-fifa")))
        assertTrue(shown(locked, R.id.game_locked_card))
        assertEquals("Buy • TZS 2000", locked.findViewById<TextView>(R.id.game_buy_action).text.toString())
        assertTrue(shown(locked, R.id.game_how_to_locked))
        // The buy action opens the payment dialog, whose text names the price and the game title.
        locked.findViewById<View>(R.id.game_buy_action).performClick()
        val buy = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.payment_pay_for, 2000, "FIFA Street"), buy.findViewById<TextView>(R.id.pkg_info).text.toString())
        buy.dismiss()
        // The purchase lands while the screen is open: it unlocks and congratulates.
        db.collection("users").document("device-free").update(mapOf("purchasedGames" to listOf("game-fifa"))).await()
        settle(500)
        assertFalse(shown(locked, R.id.game_locked_card))
        assertEquals(2, locked.findViewById<LinearLayout>(R.id.download_links_container).childCount)
        assertEquals(app.getString(R.string.game_purchase_success, "FIFA Street"), ShadowToast.getTextOfLatestToast())
        // Restores the seeded empty purchase list for the tests that follow.
        db.collection("users").document("device-free").update(mapOf("purchasedGames" to emptyList<String>())).await()

        // The premium account owns the game, so the owned badge shows and the actions open
        // external links.
        loginAs("device-premium", "0712000001")
        val owned = launch(GameDetailsActivity::class.java, Intent(app, GameDetailsActivity::class.java).putExtra("GAME_EXTRA", game("game-fifa")))
        assertTrue(shown(owned, R.id.game_owned_badge))
        owned.findViewById<View>(R.id.game_whatsapp_action).performClick()
        assertTrue(startedActivity().dataString!!.startsWith("https://wa.me/255700000001"))
        (owned.findViewById<LinearLayout>(R.id.download_links_container).getChildAt(0)).performClick()
        assertEquals("https://localhost/media/sample.mp4", startedActivity().dataString)

        // game-racer is free, so it shows no lock and one download link.
        val free = launch(GameDetailsActivity::class.java, Intent(app, GameDetailsActivity::class.java).putExtra("GAME_EXTRA", game("game-racer")))
        assertFalse(shown(free, R.id.game_locked_card))
        assertEquals(1, free.findViewById<LinearLayout>(R.id.download_links_container).childCount)
    }

    @Test
    fun coinsListAndStates() {
        // Two coins are listed, and tapping index 1 opens CoinDetailsActivity.
        loginAs("device-free", "0712000002")
        val coins = launch(CoinsActivity::class.java)
        val list = coins.findViewById<RecyclerView>(R.id.coins_list)
        assertEquals(2, list.adapter!!.itemCount)
        list.tap(1)
        assertEquals(CoinDetailsActivity::class.java.name, startedActivity().component!!.className)

        // Opens coin details the way the list does, passing a freshly read Coin as COIN_EXTRA.
        fun details(id: String) = launch(CoinDetailsActivity::class.java, Intent(app, CoinDetailsActivity::class.java).putExtra("COIN_EXTRA", coin(id)))
        val available = details("coin-efootball")
        assertTrue(shown(available, R.id.coin_state_available))
        // The button formats the price with a thousands separator (15000 becomes 15,000), while
        // the payment dialog receives the plain integer.
        assertEquals("Buy • TZS 15,000", available.findViewById<TextView>(R.id.btn_coin_buy).text.toString())
        available.findViewById<View>(R.id.btn_coin_buy).performClick()
        assertEquals(app.getString(R.string.payment_pay_for, 15000, "eFootball 1000 Coins"),
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.pkg_info).text.toString())
        // A coin marked sold shows the sold state and also a sold banner on the hero.
        val sold = details("coin-freefire")
        assertTrue(shown(sold, R.id.coin_state_sold))
        assertTrue(shown(sold, R.id.coin_hero_sold))
        db.collection("users").document("device-free").update(mapOf("purchasedCoins" to listOf("coin-freefire"))).await()
        // The finally block restores the empty purchasedCoins even when an assertion fails.
        try {
            // An owner sees the owned state even for a coin marked sold.
            val owned = details("coin-freefire")
            assertTrue(shown(owned, R.id.coin_state_owned))
            owned.findViewById<View>(R.id.btn_coin_whatsapp_support).performClick()
            assertTrue(startedActivity().dataString!!.startsWith("https://wa.me/"))
        } finally {
            db.collection("users").document("device-free").update(mapOf("purchasedCoins" to emptyList<String>())).await()
        }
    }

    @Test
    fun storiesLockPaidChaptersAndListen() {
        // The story list loads asynchronously, so the wait allows up to 60 s of clock time for
        // both entries.
        val list = launch(SimuliziActivity::class.java)
        val stories = list.findViewById<RecyclerView>(R.id.simulizi_list)
        runClockUntil(stepMs = 100, limitMs = 60_000) { stories.adapter!!.itemCount == 2 }
        // Searching "bahari" leaves one story, and tapping it passes the story's slug as the
        // extra.
        list.findViewById<EditText>(R.id.search_input).setText("bahari"); settle(200)
        assertEquals(1, stories.adapter!!.itemCount)
        stories.tap(0)
        assertEquals("siri-ya-bahari", startedActivity().getStringExtra("simulizi.slug"))

        // Logs in, then opens one story's details and returns the container of chapter rows, so
        // each account gets its own screen.
        fun chapters(uid: String, phone: String): LinearLayout {
            loginAs(uid, phone)
            val details = launch(SimuliziDetailsActivity::class.java, Intent(app, SimuliziDetailsActivity::class.java)
                .putExtra("simulizi.slug", "safari-ya-kilimanjaro").putExtra("simulizi.title", "Safari"))
            return details.findViewById(R.id.simulizi_chapters_container)
        }
        fun locked(row: View) = row.findViewById<View>(R.id.chapter_locked_layout).visibility == View.VISIBLE
        fun LinearLayout.locks() = (0 until childCount).map { locked(getChildAt(it)) }
        // For the free account three chapters load, and only the third is locked.
        val free = chapters("device-free", "0712000002")
        runClockUntil(stepMs = 100, limitMs = 60_000) { free.childCount == 3 }
        assertEquals(listOf(false, false, true), free.locks())
        val premium = chapters("device-premium", "0712000001")
        // For the premium account the wait is on the lock pattern itself: every chapter unlocked.
        runClockUntil(stepMs = 100, limitMs = 60_000) { premium.locks() == listOf(false, false, false) }

        // Chapter 1's listen button is routed through the audio service. The item's URI is a
        // text-to-speech request with lang=sw, and its title joins the story name and the chapter
        // number.
        val playing = listenThroughTheService { premium.getChildAt(0).findViewById<View>(R.id.chapter_listen).performClick() }
        assertTrue(playing.localConfiguration!!.uri.toString().startsWith("https://localhost/api/tts?lang=sw&text="))
        assertEquals("Safari ya Kilimanjaro • Chapter 1", playing.mediaMetadata.title.toString())
    }

    @Test
    fun radiosListSearchAndBackgroundPlay() {
        val radios = launch(RadiosActivity::class.java, ms = 3_000)
        val list = radios.findViewById<RecyclerView>(R.id.radios_list)
        // All four stations must load before the search narrows the list to one.
        runClockUntil(stepMs = 100, limitMs = 60_000) { list.adapter?.itemCount == 4 }
        radios.findViewById<EditText>(R.id.search_input).setText("mwangaza"); settle(200)
        assertEquals(1, list.adapter!!.itemCount)
        // The filtered row starts Radio Mwangaza. andThen then clears the search, taps the first
        // row of the full list and waits until a different title plays. The controller count is
        // read before this switch and compared after 500 ms, so a second controller connecting
        // would raise it.
        val playing = listenThroughTheService(andThen = { session ->
            // Choosing another station keeps one connection to the service.
            val connected = session.connectedControllers.size
            radios.findViewById<EditText>(R.id.search_input).setText(""); settle(200)
            list.tap(0)
            runClockUntil(stepMs = 50, limitMs = 20_000) { session.player.currentMediaItem?.mediaMetadata?.title.toString() != "Radio Mwangaza" }
            settle(500)
            assertEquals(connected, session.connectedControllers.size)
        }) { list.tap(0) }
        // A plain-http station goes through the API's radio proxy.
        assertEquals("https://localhost/api/radio-stream?url=http%3A%2F%2Flocalhost%2Fmedia%2Fradio.mp3", playing.localConfiguration!!.uri.toString())
        // The returned item is the first station played, because it was captured before andThen
        // switched stations.
        assertEquals("Radio Mwangaza", playing.mediaMetadata.title.toString())
    }

    @Test
    fun supportLinks() {
        // Both support buttons start view intents: the chat link carries a prefilled text query,
        // and the channel link is opened as configured.
        val support = launch(SupportActivity::class.java)
        support.findViewById<View>(R.id.support_whatsapp_cta).performClick()
        assertTrue(startedActivity().dataString!!.startsWith("https://wa.me/255700000001?text="))
        support.findViewById<View>(R.id.support_join_channel).performClick()
        assertEquals("https://whatsapp.com/channel/sample", startedActivity().dataString)
    }

    @Test
    fun speedTestMeasuresAndJudges() {
        val speed = launch(SpeedTestActivity::class.java)
        speed.findViewById<View>(R.id.speed_start_btn).performClick()
        // Measuring can take long in clock time, so the wait allows up to 120 s for the results
        // panel.
        runClockUntil(stepMs = 100, limitMs = 120_000) { shown(speed, R.id.speed_results) }
        // The gauge text must parse as a plain number above zero, so a unit or a separator in it
        // would fail this check.
        assertTrue(speed.findViewById<TextView>(R.id.speed_gauge_mbps).text.toString().toDouble() > 0)
        assertTrue(speed.findViewById<TextView>(R.id.speed_ping_value).text.toString().endsWith("ms"))
        // The measured speed earns the best channel verdict, and the start button turns into the
        // run-again label.
        assertEquals(app.getString(R.string.speed_channels_great), speed.findViewById<TextView>(R.id.channels_verdict_text).text.toString())
        assertEquals(app.getString(R.string.speed_again), speed.findViewById<TextView>(R.id.speed_start_btn).text.toString())
    }
}
