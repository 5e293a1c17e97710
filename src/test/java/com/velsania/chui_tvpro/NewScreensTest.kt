/*
 * Opens PlayerActivity, WebPlayerActivity, DownloadsActivity and PairActivity with the intents
 * their callers build. The tests check trials, paywalls, the 24-hour block, episode switching,
 * picture-in-picture, downloads and pairing codes. Before each test the stored paywall_timestamp
 * is removed from the app preferences, so every test starts without an earlier paywall hit.
 */
package com.velsania.chui_tvpro

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.download.DownloadRepo
import com.velsania.chui_tvpro.models.Episode
import com.velsania.chui_tvpro.models.toMovieSafe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The player, web player, downloads and TV pairing screens, opened as their callers open them. */
@RunWith(RobolectricTestRunner::class)
class NewScreensTest {

    private val db = FirebaseFirestore.getInstance()

    @Before
    fun up() {
        standInsUp()
        app.getSharedPreferences("chui_tv_prefs", 0).edit().remove("paywall_timestamp").apply()
    }

    /**
     * Builds the intent that a channel list passes: an HLS stream with a free flag and a content
     * id, where the id doubles as the title.
     */
    private fun channel(id: String, free: Boolean) = Intent(app, PlayerActivity::class.java)
        .putExtra("STREAM_URL", "https://localhost/media/hls/index.m3u8").putExtra("STREAM_TITLE", id)
        .putExtra("TYPE", "hls").putExtra("IS_FREE", free).putExtra("CONTENT_TYPE", "channel").putExtra("CONTENT_ID", id)

    private fun shown(player: PlayerActivity, id: Int) = player.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Returns the URI of the item held by the screen's player, or null when there is no player or
     * no item.
     */
    private fun playing(player: PlayerActivity) =
        player.findViewById<androidx.media3.ui.PlayerView>(R.id.player_view).player?.currentMediaItem?.localConfiguration?.uri?.toString()

    @Test
    fun trialThenPaywallThenBlockedForADay() {
        loginAs("device-free", "0712000002")
        val player = launch(PlayerActivity::class.java, channel("ch-sports", free = false))
        // A paid channel opened by a free account starts a trial: the timer appears and the stream
        // plays.
        runClockUntil(stepMs = 100) { shown(player, R.id.tv_trial_timer) }
        assertEquals("https://localhost/media/hls/index.m3u8", playing(player))
        // When the trial runs out, the paywall shows and the block is recorded.
        runClockUntil { shown(player, R.id.paywall_container) }
        assertTrue(PrefsManager(app).isBlockActive())
        // The pay button leads to the packages screen.
        player.findViewById<View>(R.id.btn_pay_now).performClick()
        assertEquals(PackagesActivity::class.java.name, startedActivity().component!!.className)

        // Within 24 hours of a paywall hit there is no new trial.
        val again = launch(PlayerActivity::class.java, channel("ch-sports", free = false))
        assertTrue(shown(again, R.id.paywall_container))
        assertFalse(shown(again, R.id.tv_trial_timer))
    }

    @Test
    fun noPaywallForFreeContentOrAnActivePackage() {
        loginAs("device-free", "0712000002")
        // A channel flagged free plays with no trial or paywall, even though the account has no
        // package.
        val free = launch(PlayerActivity::class.java, channel("ch-azam", free = true))
        settle(40_000)
        assertFalse(shown(free, R.id.paywall_container))
        assertFalse(shown(free, R.id.tv_trial_timer))

        loginAs("device-premium", "0712000001")
        // A paid channel is covered by the premium account's package, so it keeps playing past the
        // same 40 s.
        val covered = launch(PlayerActivity::class.java, channel("ch-sports", free = false))
        settle(40_000)
        assertFalse(shown(covered, R.id.paywall_container))
        assertEquals("https://localhost/media/hls/index.m3u8", playing(covered))
    }

    @Test
    fun nextEpisodeAndPictureInPicture() {
        loginAs("device-premium", "0712000001")
        // Two episodes of different types. Starting at index 0, the next button moves to index 1,
        // which updates the title and the URL, and then the button hides because no episode
        // follows.
        val episodes = arrayListOf(Episode(1, "https://localhost/media/hls/index.m3u8", title = "Mwanzo"),
            Episode(2, "https://localhost/media/sample.mp4", title = "Siri", type = "mp4"))
        val player = launch(PlayerActivity::class.java, Intent(app, PlayerActivity::class.java)
            .putExtra("STREAM_URL", episodes[0].url).putExtra("STREAM_TITLE", "Jiji Letu").putExtra("CONTENT_TYPE", "series")
            .putExtra("CONTENT_ID", "sr-jiji").putParcelableArrayListExtra("EPISODES_LIST", episodes).putExtra("EPISODE_INDEX", 0))
        assertTrue(shown(player, R.id.btn_next_episode))
        player.findViewById<View>(R.id.btn_next_episode).performClick()
        settle(500)
        assertEquals("Siri", player.findViewById<TextView>(R.id.tv_player_title).text.toString())
        assertEquals("https://localhost/media/sample.mp4", playing(player))
        assertFalse(shown(player, R.id.btn_next_episode))

        // Without the picture-in-picture system feature, the button only shows a toast. Once the
        // shadow package manager reports the feature, the same click enters picture-in-picture
        // mode.
        player.findViewById<View>(R.id.exo_pip).performClick()
        assertEquals(app.getString(R.string.player_pip_unsupported), ShadowToast.getTextOfLatestToast())
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        player.findViewById<View>(R.id.exo_pip).performClick()
        assertTrue(player.isInPictureInPictureMode)
    }

    @Test
    fun webPlayerTrialPaywallAndBlock() {
        loginAs("device-free", "0712000002")
        // mv-kigoma is paid, so its details screen starts a web player that a free account sees on
        // trial terms.
        val kigoma = db.collection("movies").document("mv-kigoma").get().await().toMovieSafe()
        val details = launch(MovieDetailsActivity::class.java, Intent(app, MovieDetailsActivity::class.java).putExtra("MOVIE_EXTRA", kigoma))
        details.findViewById<View>(R.id.btnPlay).performClick()
        val play = startedActivity()
        // Reads the last URL loaded into the WebView from its Robolectric shadow; it is null when
        // nothing was loaded.
        fun loaded(web: WebPlayerActivity) = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl

        val trial = launch(WebPlayerActivity::class.java, play)
        assertEquals("https://localhost/media/hls/index.m3u8", loaded(trial))
        // When the trial ends, the web view is cleared to about:blank, the block is recorded, the
        // packages screen opens and the activity finishes.
        runClockUntil { trial.isFinishing }
        assertEquals("about:blank", loaded(trial))
        assertTrue(PrefsManager(app).isBlockActive())
        assertEquals(PackagesActivity::class.java.name, startedActivity().component!!.className)

        // Within the 24-hour block nothing loads.
        val blocked = launch(WebPlayerActivity::class.java, play)
        // A blocked launch finishes at once and sends the user to packages.
        assertTrue(blocked.isFinishing)
        assertEquals(null, loaded(blocked))
        assertEquals(PackagesActivity::class.java.name, startedActivity().component!!.className)

        loginAs("device-premium", "0712000001")
        // The premium account gets 40 s of clock time at launch and stays open with the stream
        // loaded.
        val covered = launch(WebPlayerActivity::class.java, play, ms = 40_000)
        assertFalse(covered.isFinishing)
        assertEquals("https://localhost/media/hls/index.m3u8", loaded(covered))
        covered.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(covered.isFinishing)
    }

    @Test
    fun downloadsProgressOpenAndDelete() {
        // enqueue runs off the main thread. Its result is the id that finds the request in the
        // DownloadManager shadow.
        val ready = runOffMain { DownloadRepo.enqueue(app, "mv-safari", "Safari ya Mwisho", "", "https://localhost/media/sample.mp4", "mp4", "movie") }!!
        runOffMain { DownloadRepo.enqueue(app, "mv-kigoma", "Kigoma Nights", "", "https://localhost/media/sample.mp4", "mp4", "movie") }
        val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // One request is marked successful with a size and gets a real file at its destination.
        // The other request stays at 0%.
        val request = shadowOf(shadowOf(dm).getRequest(ready))
        request.status = DownloadManager.STATUS_SUCCESSFUL
        request.totalSize = 23934L
        File(request.destination.path!!).apply { parentFile!!.mkdirs(); writeBytes(File("stubs/data/media/sample.mp4").readBytes()) }

        val downloads = launch(DownloadsActivity::class.java)
        val list = downloads.findViewById<RecyclerView>(R.id.downloads_list)
        assertEquals(2, list.adapter!!.itemCount)
        // Row order is not fixed, so the statuses are compared as a set and the ready row is found
        // by its label.
        val statuses = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.dl_status).text.toString() }
        assertEquals(setOf(app.getString(R.string.downloads_ready_to_play), app.getString(R.string.downloads_downloading_pct, 0)), statuses.toSet())
        val readyRow = statuses.indexOf(app.getString(R.string.downloads_ready_to_play))
        list.tap(readyRow)
        val open = startedActivity()
        assertEquals(PlayerActivity::class.java.name, open.component!!.className)
        assertTrue(open.getStringExtra("STREAM_URL")!!.startsWith("file:"))
        // With two rows, 1 - readyRow is the other row, which is still downloading, so tapping it
        // only shows a toast.
        list.tap(1 - readyRow)
        assertEquals(app.getString(R.string.downloads_not_ready), ShadowToast.getTextOfLatestToast())

        // Deleting asks for confirmation. After the positive button, the list shrinks to one row.
        list.findViewHolderForAdapterPosition(readyRow)!!.itemView.findViewById<View>(R.id.dl_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runClockUntil(stepMs = 100, limitMs = 60_000) { list.adapter!!.itemCount == 1 }
        // The remaining download is deleted directly, so no entry outlives the test.
        runOffMain { DownloadRepo.getById(app, "mv-kigoma")?.let { DownloadRepo.delete(app, it) } }
    }

    @Test
    fun pairingOutcomes() {
        // Each attempt opens a fresh pairing screen, submits the code and waits up to 60 s for the
        // result text.
        fun pairWith(code: String): String {
            val pair = launch(PairActivity::class.java)
            pair.findViewById<EditText>(R.id.pair_code_input).setText(code)
            pair.findViewById<View>(R.id.pair_submit).performClick()
            runClockUntil(stepMs = 100, limitMs = 60_000) { pair.findViewById<TextView>(R.id.pair_result).text.isNotEmpty() }
            return pair.findViewById<TextView>(R.id.pair_result).text.toString()
        }
        // Without a session, the screen refuses before it looks at the code.
        PrefsManager(app).clearSession()
        assertEquals(app.getString(R.string.pair_login_first), pairWith("ABC123"))
        loginAs("device-premium", "0712000001")
        // The code outcomes: too short is invalid, an unknown code is not found, old999 is
        // expired, and lower-case abc123 succeeds and updates the document ABC123.
        assertEquals(app.getString(R.string.pair_invalid), pairWith("AB1"))
        assertEquals(app.getString(R.string.pair_not_found), pairWith("ZZZ999"))
        assertEquals(app.getString(R.string.pair_expired), pairWith("old999"))
        assertEquals(app.getString(R.string.pair_success), pairWith("abc123"))
        // The pairing document records its new status and the user who paired.
        val paired = db.collection("tv_pairings").document("ABC123").get().await()
        assertEquals("paired", paired.getString("status"))
        assertEquals("device-premium", paired.getString("userId"))
        // A code is used once.
        assertEquals(app.getString(R.string.pair_expired), pairWith("ABC123"))
    }
}
