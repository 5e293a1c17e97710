/*
 * Builds the home screen. It wires a channel search box, initialises the game, story and coin
 * repositories, runs six fetches at once, then renders a hero slider and horizontal rows for
 * channels, movies, series, games, coins and stories. Data flows from loadAll into renderHero and
 * renderRows. The last payload is kept so the settings observer can re-render the rows when
 * channelsHidden changes. renderRows also refills allChannels, which the search watcher filters. A
 * main-thread Handler rotates the hero pager; it is started in renderHero and onResume and removed
 * in onPause and onDestroyView.
 */
package com.velsania.chui_tvpro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.velsania.chui_tvpro.adapters.ChannelAdapter
import com.velsania.chui_tvpro.adapters.CoinsAdapter
import com.velsania.chui_tvpro.adapters.GamesAdapter
import com.velsania.chui_tvpro.adapters.MovieAdapter
import com.velsania.chui_tvpro.adapters.SimuliziAdapter
import com.velsania.chui_tvpro.adapters.SliderAdapter
import com.velsania.chui_tvpro.models.Channel
import com.velsania.chui_tvpro.models.Coin
import com.velsania.chui_tvpro.models.Game
import com.velsania.chui_tvpro.models.Movie
import com.velsania.chui_tvpro.models.Simulizi
import com.velsania.chui_tvpro.models.Slider
import com.velsania.chui_tvpro.models.toMovieSafe
import com.velsania.chui_tvpro.repo.CoinRepo
import com.velsania.chui_tvpro.repo.GameRepo
import com.velsania.chui_tvpro.repo.SettingsRepo
import com.velsania.chui_tvpro.repo.SimuliziRepo
import com.velsania.chui_tvpro.repo.internal.awaitResult
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * Host of the home screen; view fields are bound in onViewCreated, and every fetch and render
 * below runs in the view lifecycle scope.
 */
class HomeFragment : Fragment() {

    /* ======================
     * Firestore + UI holders
     * ====================== */

    private val firestore by lazy { FirebaseFirestore.getInstance() }
    /**
     * Assigned in onViewCreated; reading any of these before then throws
     * UninitializedPropertyAccessException, which is why the rotator checks
     * viewPager.isInitialized.
     */
    private lateinit var rowsContainer: LinearLayout
    private lateinit var heroContainer: View
    private lateinit var viewPager: ViewPager2
    private lateinit var dotsContainer: LinearLayout
    private lateinit var shimmer: ShimmerFrameLayout

    /* Local cache for search/dynamic hide */
    private val allChannels = ArrayList<Channel>()
    /**
     * When true, renderRows skips the channel row and leaves allChannels empty, so a search then
     * matches nothing; internal so the settings collector can flip it.
     */
    internal var channelsHidden = false

    /* Remember last data so settings observer can re-render channels without
     * refetching the whole home. */
    internal var lastPayload: HomePayload? = null

    /* Hero auto-rotate */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read by the rotator, onResume and the search watcher to decide whether the hero shows and
     * whether rotation runs.
     */
    private var heroSliders: List<Slider> = emptyList()
    private val heroAutoRotate = object : Runnable {
        override fun run() {
            // Stops the loop with fewer than two slides, since there is nothing to rotate to.
            if (heroSliders.size < 2 || !this@HomeFragment::viewPager.isInitialized) return
            // Wraps around: with 3 slides and current item 2, next is (2 + 1) % 3 = 0, back to the
            // first slide.
            val next = (viewPager.currentItem + 1) % heroSliders.size
            viewPager.setCurrentItem(next, true)
            // Re-posts itself, so a single post keeps a 5-second loop running until
            // removeCallbacks is called.
            handler.postDelayed(this, ROTATE_INTERVAL_MS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rowsContainer = view.findViewById(R.id.rows_container)
        heroContainer = view.findViewById(R.id.hero_container)
        viewPager = view.findViewById(R.id.viewPagerSliders)
        dotsContainer = view.findViewById(R.id.slider_dots)
        shimmer = view.findViewById(R.id.shimmer_home)

        /* -------- Search -------- */
        val etSearch = view.findViewById<EditText>(R.id.search_input)
        // Two-column grid used only for search results; it starts with an empty adapter that each
        // keystroke replaces.
        val channelsSearchRecycler = view.findViewById<RecyclerView>(R.id.channels_recycler).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = ChannelAdapter(mutableListOf(), isHorizontal = false) { handleChannelClick(it) }
        }
        val filtered = mutableListOf<Channel>()

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimmed first, so a query of only spaces counts as empty and restores the normal
                // home layout.
                val query = text?.toString().orEmpty().trim()
                if (query.isEmpty()) {
                    channelsSearchRecycler.visibility = View.GONE
                    // The rows come back even with no channels (hidden by settings), as the movie,
                    // series, game, coin and story rows stand on their own.
                    rowsContainer.visibility = View.VISIBLE
                    // The hero returns only when slides exist, so an empty slider fetch never
                    // leaves a blank hero area.
                    heroContainer.visibility = if (heroSliders.isNotEmpty()) View.VISIBLE else View.GONE
                    return
                }
                // Rows and hero are hidden during a search, so a query with no match shows an
                // empty grid and nothing else.
                rowsContainer.visibility = View.GONE
                heroContainer.visibility = View.GONE
                filtered.clear()
                // Case-insensitive substring match on the name only: "sport" matches "Daily SPORTS
                // 2" but not a channel whose category alone mentions sport.
                filtered.addAll(allChannels.filter { it.name.contains(query, ignoreCase = true) })
                // A fresh adapter gets a copy of the list, so clearing filtered on the next
                // keystroke cannot change what the current adapter holds.
                channelsSearchRecycler.adapter = ChannelAdapter(filtered.toList(), false) { ch -> handleChannelClick(ch) }
                channelsSearchRecycler.visibility = View.VISIBLE
            }
        })

        /* Repos initialised with the application context. */
        GameRepo.init(requireContext().applicationContext)
        SimuliziRepo.init(requireContext().applicationContext)
        CoinRepo.init(requireContext().applicationContext)

        // Fetching starts before the settings observer, and a first false emission from the
        // observer matches the field's default, so rendering happens once at start.
        loadAll()
        observeChannelsHidden()
    }

    private fun observeChannelsHidden() {
        // Cancels when the fragment's view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Any exception from the settings flow ends observation quietly; the content already
            // rendered stays on screen.
            runCatching {
                // Only a change of value re-renders, replaying the cached rows; a first emission of
                // false matches the initial field and triggers nothing.
                SettingsRepo.observeSettings().collect(ChannelsHiddenCollector(this@HomeFragment))
            }
        }
    }

    /* ================= Hero auto-rotate ================= */
    override fun onResume() {
        super.onResume()
        // Removing before posting keeps a single pending callback; two posts would make the pager
        // advance twice per interval.
        if (heroSliders.size > 1) {
            handler.removeCallbacks(heroAutoRotate)
            handler.postDelayed(heroAutoRotate, ROTATE_INTERVAL_MS)
        }
    }

    override fun onPause() {
        super.onPause()
        // Rotation pauses while the fragment is off screen; onResume restarts it with a full
        // interval.
        handler.removeCallbacks(heroAutoRotate)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ensure no Handler callbacks reference destroyed views.
        handler.removeCallbacks(heroAutoRotate)
    }

    /* ================= Data flow ================= */

    /**
     * Fetch all six home sections in parallel, then render them together.
     */
    private fun loadAll() {
        // Tied to the view lifecycle, so a fetch that finishes after the view is destroyed is
        // cancelled before rendering touches stale views.
        viewLifecycleOwner.lifecycleScope.launch {
            // The six fetches run concurrently; a section whose fetch fails comes back empty and
            // the others still render.
            val results = listOf(
                async { loadSlidersOrEmpty() },
                async { loadChannelsOrEmpty() },
                async { loadMoviesAndSeries() },
                async { loadGamesOrEmpty() },
                async { loadSimuliziOrEmpty() },
                async { loadCoinsOrEmpty() }
            ).awaitAll()

            // awaitAll returns a list typed by the common supertype, so each slot is cast by
            // position; these indices must follow the order of the async calls above.
            @Suppress("UNCHECKED_CAST")
            val sliders  = results[0] as List<Slider>
            @Suppress("UNCHECKED_CAST")
            val channels = results[1] as List<Channel>
            @Suppress("UNCHECKED_CAST")
            val ms       = results[2] as Pair<List<Movie>, List<Movie>>
            @Suppress("UNCHECKED_CAST")
            val games    = results[3] as List<Game>
            @Suppress("UNCHECKED_CAST")
            val stories  = results[4] as List<Simulizi>
            @Suppress("UNCHECKED_CAST")
            val coins    = results[5] as List<Coin>

            renderHero(sliders)
            // Stored before rendering so the settings observer can replay the same data without a
            // refetch; sliders are not part of it.
            lastPayload = HomePayload(channels, ms.first, ms.second, games, stories, coins)
            renderRows(channels, ms.first, ms.second, games, stories, coins)
            // Cross-fade the shimmer out so the swap from skeleton to content
            // doesn't pop.
            crossfadeOff(shimmer)
            // Shown even when every section came back empty and no row was added.
            rowsContainer.visibility = View.VISIBLE
        }
    }

    private fun crossfadeOff(target: View) {
        // Fades alpha to 0 over 220 ms, then hides the view.
        target.animate()
            .alpha(0f)
            .setDuration(CROSSFADE_MS)
            .withEndAction {
                target.visibility = View.GONE
                // Alpha is reset so the shimmer is fully opaque if it is made visible again.
                target.alpha = 1f
            }
            .start()
    }

    /* ================= HERO ================= */

    internal suspend fun fetchSliders(): List<Slider> {
        // Slides come back sorted by their numeric "order" field, smallest first, and the pager
        // keeps that order.
        val snap = firestore.collection("sliders")
            .orderBy("order", Query.Direction.ASCENDING)
            .get()
            .awaitResult()
            .documents
        // Only an explicit isActive false drops a slide. The image comes from imageUrl, then
        // image, then poster, and slides with none of these are removed after mapping.
        return snap.filter { it.getBoolean("isActive") != false }
            .map { d ->
                Slider(
                    id = d.id,
                    imageUrl = d.getString("imageUrl")
                        ?: d.getString("image")
                        ?: d.getString("poster")
                        ?: "",
                    caption = d.getString("caption") ?: d.getString("title") ?: "",
                    actionUrl = d.getString("actionUrl") ?: "",
                    order = d.getLong("order")?.toInt() ?: 0,
                    // Default true when the field is missing, matching the
                    // predicate above.
                    isActive = d.getBoolean("isActive") ?: true
                )
            }
            .filter { it.imageUrl.isNotBlank() }
    }

    private fun renderHero(sliders: List<Slider>) {
        // Set before the empty check, so rotation and search see an empty list when there are no
        // slides.
        heroSliders = sliders
        if (sliders.isEmpty()) { heroContainer.visibility = View.GONE; return }
        heroContainer.visibility = View.VISIBLE

        viewPager.adapter = SliderAdapter(sliders) { item -> onSliderTap(item) }

        dotsContainer.removeAllViews()
        // Sizes are in dp scaled to pixels: at density 2.0 a dot is 12 px square with 8 px margins
        // on each side.
        val dotSize = (resources.displayMetrics.density * 6).toInt()
        val dotMargin = (resources.displayMetrics.density * 4).toInt()
        for (i in sliders.indices) {
            val dot = View(requireContext())
            val lp = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                setMargins(dotMargin, dotMargin, dotMargin, dotMargin)
            }
            dot.layoutParams = lp
            dot.setBackgroundResource(R.drawable.dot_selector)
            // The first dot starts selected to match the pager's initial page 0.
            dot.isSelected = (i == 0)
            dotsContainer.addView(dot)
        }
        // Keeps exactly one dot selected, the one whose index equals the page shown, whether the
        // page changed by swipe or by auto-rotate.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                for (i in 0 until dotsContainer.childCount) {
                    dotsContainer.getChildAt(i).isSelected = (i == position)
                }
            }
        })
        // Auto-rotation starts only with at least two slides, matching the rotator's own guard.
        if (sliders.size > 1) {
            handler.removeCallbacks(heroAutoRotate)
            handler.postDelayed(heroAutoRotate, ROTATE_INTERVAL_MS)
        }
    }

    private fun onSliderTap(slider: Slider) {
        // Open actionUrl externally; failures (e.g. malformed URIs or no
        // handling app) are ignored.
        val url = slider.actionUrl
        // A blank actionUrl makes the slide tap do nothing.
        if (url.isBlank()) return
        runCatching {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /* ================= CHANNELS ROW ================= */

    internal suspend fun fetchChannels(): List<Channel> {
        // Channels come back sorted by "order" ascending; that order survives into the row after
        // the sport-first grouping.
        val snap = firestore.collection("channels")
            .orderBy("order", Query.Direction.ASCENDING)
            .get()
            .awaitResult()
        return snap.documents.map { d ->
            val c = d.toObject(Channel::class.java)
            // The document id always overrides any id field in the data; if mapping yields null, a
            // Channel holding only the id stands in, and its blank fields keep it out of play
            // later.
            c?.copy(id = d.id) ?: Channel(id = d.id)
        }
    }

    /* ================= MOVIES / SERIES ================= */

    internal suspend fun fetchAllMoviesAndSeries(): Pair<List<Movie>, List<Movie>> {
        // Only the newest 120 documents by createdAt are read, so movies and series together never
        // exceed 120.
        val snap = firestore.collection("movies")
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .limit(120)
            .get()
            .awaitResult()

        val movies = mutableListOf<Movie>()
        val series = mutableListOf<Movie>()
        for (doc in snap.documents) {
            val m = doc.toMovieSafe()
            // Entries missing a poster image or a stream link are dropped before classification.
            if (m.imageUrl.isBlank() || m.streamUrl.isBlank()) continue
            // An entry counts as a series if its category is "series" in any case, isTv is true,
            // or it has a non-empty episodes list; every other entry is a movie.
            val isSeries = m.category.equals("Series", true) ||
                    doc.getBoolean("isTv") == true ||
                    (doc.get("episodes") as? List<*>)?.isNotEmpty() == true
            if (isSeries) series += m else movies += m
        }
        return movies to series
    }

    /* ================= RENDER ROWS ================= */

    internal fun renderRows(
        channels: List<Channel>,
        movies: List<Movie>,
        series: List<Movie>,
        games: List<Game>,
        stories: List<Simulizi>,
        coins: List<Coin>
    ) {
        // Old rows are removed first, so a replay from the settings observer replaces the rows
        // instead of appending a second set.
        rowsContainer.removeAllViews()
        allChannels.clear()
        // Rebuilt on every render; it stays empty while channels are hidden, so search returns no
        // channels.
        if (!channelsHidden) allChannels.addAll(channels)

        // Channels row first (skipped when channels are hidden by settings)
        if (!channelsHidden) {
            // A channel counts as popular when its category contains "sport" or "michezo", or its
            // name contains "sport", all lowercased.
            val popular = channels.filter {
                val c = it.category.lowercase(); val n = it.name.lowercase()
                c.contains("sport") || c.contains("michezo") || n.contains("sport")
            }
            // Popular channels come first, then the rest, each group in fetch order. With 20
            // channels, 3 of them popular, the row gets those 3 and then 9 others; blank-id
            // entries are dropped after the cap, so a row can hold fewer than 12.
            val merged = (popular + channels.filter { it !in popular }).take(MAX_ROW_ITEMS)
                .filter { it.id.isNotBlank() }
            if (merged.isNotEmpty()) {
                addChannelRow(getString(R.string.nav_live_tv), merged) {
                    findNavController().navigate(R.id.channelsFragment)
                }
            }
        }

        // Movies
        if (movies.isNotEmpty()) {
            addMovieRow(getString(R.string.nav_movies), movies.take(MAX_ROW_ITEMS)) {
                findNavController().navigate(R.id.moviesFragment)
            }
        }

        // Series
        if (series.isNotEmpty()) {
            addMovieRow(getString(R.string.nav_series), series.take(MAX_ROW_ITEMS)) {
                startActivity(Intent(requireContext(), SeriesActivity::class.java))
            }
        }

        // Games: hide inactive ones and games with no playable link
        val gamesReady = games
            .filter { it.isActive && (it.downloadUrl.isNotBlank() || it.downloadLinks.any { dl -> dl.url.isNotBlank() }) }
            .take(MAX_ROW_ITEMS)
        // The filter runs before take, so the row holds up to 12 usable games rather than 12 raw
        // entries; a game is usable with a direct downloadUrl or any non-blank link in
        // downloadLinks.
        if (gamesReady.isNotEmpty()) {
            addGamesRow(getString(R.string.nav_games), gamesReady) {
                findNavController().navigate(R.id.gamesFragment)
            }
        }

        // Coins/Apps — only entries with a usable cover image; skip inactive.
        val coinsReady = coins
            .filter { it.isActive && (it.poster.isNotBlank() || it.imageUrl.isNotBlank()) }
            .take(MAX_ROW_ITEMS)
        // A coin needs either a poster or an imageUrl; an inactive coin is skipped even when it
        // has an image.
        if (coinsReady.isNotEmpty()) {
            addCoinsRow(getString(R.string.nav_coins), coinsReady) {
                startActivity(Intent(requireContext(), CoinsActivity::class.java))
            }
        }

        // Simulizi — only entries with a cover image
        val storiesReady = stories.filter { it.cover.isNotBlank() }.take(MAX_ROW_ITEMS)
        // Stories without a cover are skipped, and the row is added only when at least one
        // remains.
        if (storiesReady.isNotEmpty()) {
            addSimuliziRow(getString(R.string.nav_simulizi), storiesReady) {
                startActivity(Intent(requireContext(), SimuliziActivity::class.java))
            }
        }
    }

    /* ================= ROW BUILDERS (shared chrome) ================= */

    /** Inflate the category_row template and return the row view and its recycler. */
    private fun inflateRow(title: String, seeAllListener: (() -> Unit)?): Pair<View, RecyclerView> {
        // Inflated against rowsContainer without attaching, so the row gets that parent's layout
        // params and the caller decides when to add it.
        val view = LayoutInflater.from(context).inflate(R.layout.item_category_row, rowsContainer, false)
        view.findViewById<TextView>(R.id.category_title).text = title
        view.findViewById<TextView>(R.id.category_see_all).apply {
            // A null listener hides the "see all" link; every row builder here passes one, so the
            // link always shows.
            if (seeAllListener != null) {
                visibility = View.VISIBLE
                setOnClickListener { seeAllListener() }
            } else visibility = View.GONE
        }
        val rv = view.findViewById<RecyclerView>(R.id.category_recycler).apply {
            layoutManager = LinearLayoutManager(
                this@HomeFragment.context, LinearLayoutManager.HORIZONTAL, false
            )
        }
        return view to rv
    }

    private fun addChannelRow(title: String, data: List<Channel>, seeAllListener: () -> Unit) {
        val (row, rv) = inflateRow(title, seeAllListener)
        // The true flag selects the horizontal channel layout, while the search grid uses false.
        rv.adapter = ChannelAdapter(data, true) { channel -> handleChannelClick(channel) }
        rowsContainer.addView(row)
    }

    private fun addMovieRow(title: String, data: List<Movie>, seeAllListener: () -> Unit) {
        val (row, rv) = inflateRow(title, seeAllListener)
        // The adapter gets its own mutable copy, so changes inside it cannot reach the list held
        // in lastPayload.
        rv.adapter = MovieAdapter(data.toMutableList(), isHorizontal = true) { openMovie(it) }
        rowsContainer.addView(row)
    }

    private fun addGamesRow(title: String, data: List<Game>, seeAllListener: () -> Unit) {
        val (row, rv) = inflateRow(title, seeAllListener)
        val adapter = GamesAdapter { openGame(it) }
        rv.adapter = adapter
        adapter.submitList(data)
        rowsContainer.addView(row)
    }

    private fun addSimuliziRow(title: String, data: List<Simulizi>, seeAllListener: () -> Unit) {
        val (row, rv) = inflateRow(title, seeAllListener)
        val adapter = SimuliziAdapter(true) { openSimulizi(it) }
        rv.adapter = adapter
        adapter.submitList(data)
        rowsContainer.addView(row)
    }

    private fun addCoinsRow(title: String, data: List<Coin>, seeAllListener: () -> Unit) {
        val (row, rv) = inflateRow(title, seeAllListener)
        // Horizontal variant for the row.
        val adapter = CoinsAdapter({ openCoin(it) }, isHorizontal = true)
        rv.adapter = adapter
        adapter.submitList(data)
        rowsContainer.addView(row)
    }

    /* ================= NAV HELPERS ================= */

    private fun openMovie(movie: Movie) {
        // The whole Movie travels as an intent extra, so it must be Parcelable or Serializable;
        // titles opened from home are always marked non-premium.
        startActivity(Intent(requireContext(), MovieDetailsActivity::class.java)
            .putExtra("MOVIE_EXTRA", movie)
            .putExtra("IS_PREMIUM", false))
    }

    private fun openGame(game: Game) {
        startActivity(Intent(requireContext(), GameDetailsActivity::class.java)
            .putExtra("GAME_EXTRA", game))
    }

    private fun openSimulizi(s: Simulizi) {
        startActivity(Intent(requireContext(), SimuliziDetailsActivity::class.java).apply {
            // Only slug, title and cover are passed, not the Simulizi object, so the details
            // screen works from these three strings.
            putExtra("simulizi.slug", s.slug)
            putExtra("simulizi.title", s.title)
            putExtra("simulizi.cover", s.cover)
        })
    }

    private fun openCoin(c: Coin) {
        // The whole Coin travels as an intent extra, so it must be Parcelable or Serializable.
        startActivity(Intent(requireContext(), CoinDetailsActivity::class.java)
            .putExtra("COIN_EXTRA", c))
    }

    /* ================= Constants ================= */

    companion object {
        /**
         * Slides advance every 5000 ms, each row holds at most 12 items, and the shimmer fades out
         * over 220 ms.
         */
        private const val ROTATE_INTERVAL_MS = 5000L
        private const val MAX_ROW_ITEMS = 12
        private const val CROSSFADE_MS = 220L
    }

    /**
     * Holds exactly the lists renderRows takes, in the same order, so a replay passes them
     * straight back.
     */
    internal data class HomePayload(
        val channels: List<Channel>,
        val movies: List<Movie>,
        val series: List<Movie>,
        val games: List<Game>,
        val stories: List<Simulizi>,
        val coins: List<Coin>
    )
}

/** Opens a channel in the player; Home and the Channels tab share it. */
internal fun Fragment.handleChannelClick(channel: Channel) {
    // A blank stream link shows a short toast and opens nothing, so the player never receives an
    // empty URL.
    if (channel.streamUrl.isBlank()) {
        Toast.makeText(context, R.string.movies_link_unavailable_short, Toast.LENGTH_SHORT).show()
        return
    }
    // Every channel field the player may need goes in as a separate extra; the channel id is sent
    // twice, as CHANNEL_ID and as CONTENT_ID, with CONTENT_TYPE set to "channel".
    val intent = Intent(activity, PlayerActivity::class.java).apply {
        putExtra("STREAM_URL", channel.streamUrl)
        putExtra("USER_AGENT", channel.userAgent)
        putExtra("CHANNEL_ID", channel.id)
        putExtra("STREAM_TITLE", channel.name)
        putExtra("TYPE", channel.type)
        putExtra("KID", channel.kid)
        putExtra("KEY", channel.key)
        putExtra("IS_FREE", channel.isFree)
        putExtra("CHANNEL_CODE", channel.channelCode)
        putExtra("CONTENT_TYPE", "channel")
        putExtra("CONTENT_ID", channel.id)
    }
    startActivity(intent)
}
