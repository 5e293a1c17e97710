package com.velsania.chui_tvpro

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.Movie
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main shell's tabs and the screens the More tab opens, with the sample catalogue. */
@RunWith(RobolectricTestRunner::class)
class TabsTest {

    /**
     * Launched anew in up before every test; open reaches the navigation host through its fragment
     * manager.
     */
    private lateinit var main: MainActivity

    @Before
    fun up() {
        // Runs first so that every count asserted below comes from the seed alone and not from
        // data cached by an earlier test.
        standInsUp()
        // Both preferences are written before launch, so the activity starts with the disclaimer
        // accepted and a saved session; profile later reads this phone number back as the account
        // number.
        PrefsManager(app).setDisclaimerAccepted()
        loginAs("device-premium", "0712000001")
        // Three seconds rather than the default two gives the first screen's loads time to land
        // before any test looks at it.
        main = launch(MainActivity::class.java, ms = 3_000)
    }

    /**
     * Navigates only when the destination is not already current, since navigating again would
     * push a second copy; after settling it returns the fragment the host shows, and the !! fails
     * if none is shown.
     */
    private fun open(destination: Int): Fragment {
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        if (host.navController.currentDestination?.id != destination) host.navController.navigate(destination)
        settle(2_000)
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Each direct child must be a row holding a category_title TextView; otherwise findViewById
     * gives null and reading .text throws.
     */
    private fun rowTitles(container: LinearLayout) =
        (0 until container.childCount).map { container.getChildAt(it).findViewById<TextView>(R.id.category_title).text.toString() }

    /**
     * Waits for the next start request and consumes it; an Intent with no component fails on the
     * !!.
     */
    private fun startedClass() = startedActivity().component!!.className

    /**
     * Rows are asserted in order, so index 0 below is Live TV and index 1 is Movies.
     */
    @Test
    fun homeRowsSearchAndTaps() {
        val home = open(R.id.homeFragment).requireView()
        val rows = home.findViewById<LinearLayout>(R.id.rows_container)
        assertEquals(listOf("Live TV", "Movies", "Series", "Games", "Coins", "Stories"), rowTitles(rows))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.hero_container).visibility)

        rows.getChildAt(0).findViewById<RecyclerView>(R.id.category_recycler).tap(0)
        val play = startedActivity()
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertEquals("Sports HD", play.getStringExtra("STREAM_TITLE"))
        rows.getChildAt(1).findViewById<RecyclerView>(R.id.category_recycler).tap(0)
        assertEquals(MovieDetailsActivity::class.java.name, startedClass())

        // Searching hides the category rows and shows matches in channels_recycler; settle(200)
        // lets the search work reach the screen.
        home.findViewById<EditText>(R.id.search_input).setText("news")
        settle(200)
        val found = home.findViewById<RecyclerView>(R.id.channels_recycler)
        assertEquals(1, found.adapter!!.itemCount)
        assertEquals(View.GONE, rows.visibility)

        // With Live TV hidden by settings, clearing the search brings the other rows back.
        val settings = FirebaseFirestore.getInstance().collection("settings").document("default")
        // The finally block restores channelsHidden even when an assertion fails, because the
        // Firestore store is one process-wide instance that later tests could read.
        try {
            // await only waits for the write task; the settings listener events are posted to the
            // main looper afterwards, so settle(500) is needed to deliver them.
            settings.update(mapOf("channelsHidden" to true)).await(); settle(500)
            home.findViewById<EditText>(R.id.search_input).setText(""); settle(200)
            assertEquals(View.VISIBLE, rows.visibility)
            // The expected list is the home list above with "Live TV" removed.
            assertEquals(listOf("Movies", "Series", "Games", "Coins", "Stories"), rowTitles(rows))
        } finally {
            settings.update(mapOf("channelsHidden" to false)).await()
        }
    }

    @Test
    fun channelsTab() {
        val channels = open(R.id.channelsFragment).requireView()
        // "azam" matches one channel, whose Intent carries a local HLS URL with IS_FREE set; "zzz"
        // matches nothing, so the empty view shows.
        assertEquals(listOf("Local", "Sports", "News"), rowTitles(channels.findViewById(R.id.channels_rows_container)))
        channels.findViewById<EditText>(R.id.channels_search_input).setText("azam")
        settle(200)
        val results = channels.findViewById<RecyclerView>(R.id.channels_search_results)
        assertEquals(1, results.adapter!!.itemCount)
        results.tap(0)
        val play = startedActivity()
        assertEquals("https://localhost/media/hls/index.m3u8", play.getStringExtra("STREAM_URL"))
        assertTrue(play.getBooleanExtra("IS_FREE", false))
        channels.findViewById<EditText>(R.id.channels_search_input).setText("zzz")
        settle(200)
        assertEquals(View.VISIBLE, channels.findViewById<View>(R.id.channels_empty_view).visibility)
    }

    @Test
    fun moviesAndBongoMovies() {
        val movies = open(R.id.moviesFragment).requireView()
        val grid = movies.findViewById<RecyclerView>(R.id.recyclerViewMovies)
        // The seed holds four movies; "kigoma" narrows them to one, whose tap passes the Movie
        // with id mv-kigoma.
        assertEquals(4, grid.adapter!!.itemCount)
        val search = movies.findViewById<EditText>(R.id.search_input)
        search.setText("kigoma")
        settle(200)
        assertEquals(1, grid.adapter!!.itemCount)
        grid.tap(0)
        val details = startedActivity()
        assertEquals(MovieDetailsActivity::class.java.name, details.component!!.className)
        // The String-only getParcelableExtra is deprecated from API 33, hence the suppression.
        @Suppress("DEPRECATION")
        assertEquals("mv-kigoma", details.getParcelableExtra<Movie>("MOVIE_EXTRA")!!.id)
        // Clearing the search brings every movie back.
        search.setText(""); settle(200)
        assertEquals(4, grid.adapter!!.itemCount)
        // Two refreshes in flight show each movie once.
        repeat(2) { movies.findViewById<View>(R.id.btnRefresh).performClick() }
        settle()
        assertEquals(4, grid.adapter!!.itemCount)

        // The Bongo list has one seeded movie, and a refresh must not duplicate it.
        val bongo = open(R.id.bongoMoviesFragment).requireView()
        val bongoGrid = bongo.findViewById<RecyclerView>(R.id.recycler_view_movies)
        assertEquals(1, bongoGrid.adapter!!.itemCount)
        bongo.findViewById<View>(R.id.btn_refresh).performClick()
        settle()
        assertEquals(1, bongoGrid.adapter!!.itemCount)
        bongoGrid.tap(0)
        assertEquals(MovieDetailsActivity::class.java.name, startedClass())
    }

    @Test
    fun trendingChipsAndTaps() {
        val trending = open(R.id.trendingFragment).requireView()
        val chips = trending.findViewById<ChipGroup>(R.id.trending_categories)
        // Chips appear only after loading, so the clock steps in 100 ms increments, up to 60 s,
        // until all three exist.
        runClockUntil(stepMs = 100, limitMs = 60_000) { chips.childCount == 3 }
        assertEquals(listOf("All", "Comedy", "Music"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })
        val list = trending.findViewById<RecyclerView>(R.id.trending_list)
        runClockUntil(stepMs = 100, limitMs = 60_000) { list.adapter!!.itemCount == 4 }
        (chips.getChildAt(2) as Chip).isChecked = true
        settle(200)
        assertEquals(2, list.adapter!!.itemCount)
        list.tap(0)
        val play = startedActivity()
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertEquals("hls", play.getStringExtra("TYPE"))
        // The clip plays through the stream path: its playlist's segments load and the player gets ready.
        val player = launch(PlayerActivity::class.java, play).findViewById<PlayerView>(R.id.player_view).player!!
        runClockUntil(stepMs = 100, limitMs = 60_000) { player.playbackState == Player.STATE_READY }
        list.tap(1)
        // The second item carries its link as Intent data and names no PlayerActivity component.
        assertEquals("https://www.youtube.com/watch?v=sample", startedActivity().dataString)

        // Leaving the screen while a tapped item is looked up opens nothing.
        list.tap(0)
        // Navigating home and running the pending transactions removes the trending screen before
        // the tapped item's lookup returns; the following settle gives that lookup time to finish.
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.homeFragment)
        host.childFragmentManager.executePendingTransactions()
        settle()
        assertNull(nextStarted())
    }

    @Test
    fun gamesTab() {
        val games = open(R.id.gamesFragment).requireView()
        val list = games.findViewById<RecyclerView>(R.id.games_list)
        assertEquals(2, list.adapter!!.itemCount)
        games.findViewById<EditText>(R.id.search_input).setText("fifa")
        settle(200)
        assertEquals(1, list.adapter!!.itemCount)
        list.tap(0)
        assertEquals(GameDetailsActivity::class.java.name, startedClass())
    }

    @Test
    fun moreEntriesOpenEveryScreen() {
        val more = open(R.id.moreFragment).requireView()
        val entries = more.findViewById<LinearLayout>(R.id.more_entries_container)
        // Three of the twelve entries start no activity; mapNotNull drops them, leaving the nine
        // classes in entry order.
        assertEquals(12, entries.childCount)
        val opened = (0 until entries.childCount).mapNotNull { i ->
            entries.getChildAt(i).performClick()
            settle(300)
            // nextStarted consumes the request, so each click's Intent is read exactly once;
            // shortClassName drops the package, which leaves the leading dot.
            nextStarted()?.component?.shortClassName
        }
        assertEquals(listOf(".SeriesActivity", ".DownloadsActivity", ".CoinsActivity", ".SimuliziActivity", ".RadiosActivity",
            ".SpeedTestActivity", ".PackagesActivity", ".PairActivity", ".SupportActivity"), opened)
    }

    @Test
    fun profile() {
        val profile = open(R.id.profileFragment).requireView()
        // A second settle gives the profile's package and transaction loads time to land after the
        // screen opens.
        settle()
        assertEquals("Monthly", profile.findViewById<TextView>(R.id.text_package_name).text.toString())
        assertEquals(app.getString(R.string.profile_package_active), profile.findViewById<TextView>(R.id.text_package_status).text.toString())
        assertEquals(View.GONE, profile.findViewById<View>(R.id.btn_buy_package).visibility)
        assertEquals(2, profile.findViewById<RecyclerView>(R.id.recycler_transactions).adapter!!.itemCount)
        assertEquals("0712000001", profile.findViewById<TextView>(R.id.text_account_number).text.toString())

        profile.findViewById<View>(R.id.btn_terms_of_service).performClick()
        settle(200)
        val terms = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(terms.isShowing)
        // Pressing the positive button closes the terms dialog before the about dialog opens, so
        // getLatestDialog then returns the about dialog.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        profile.findViewById<View>(R.id.btn_about_app).performClick()
        // The whole message must equal about_text formatted with "2.7" and 10.
        assertEquals(app.getString(R.string.about_text, "2.7", 10),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())

        // A voucher is a purchase: the server refuses it.
        profile.findViewById<View>(R.id.btn_redeem).performClick()
        val redeem = ShadowDialog.getLatestDialog()
        redeem.findViewById<EditText>(R.id.edit_redeem_code).setText("FREE-MONTH")
        redeem.findViewById<View>(R.id.btn_submit_redeem).performClick()
        // Waits until any toast appears, then compares the text of the latest toast.
        runClockUntil(stepMs = 100) { ShadowToast.shownToastCount() > 0 }
        assertEquals("Voucher haiwezi kutumika: haipo au imeshatumika.", ShadowToast.getTextOfLatestToast())

        // Logout must both start LoginActivity and clear the saved session.
        profile.findViewById<View>(R.id.btn_logout).performClick()
        assertEquals(LoginActivity::class.java.name, startedClass())
        assertFalse(PrefsManager(app).isLoggedIn)
    }
}
