/*
 * Shows the details screen for one Movie taken from the launching Intent, with its title, badges,
 * description and backdrop, and lets the user play or download it. For series-like titles it reads
 * the movie's Firestore document, keeps the episodes that have a stream URL and shows a horizontal
 * picker. The picked episode decides the play label, whether the download button shows and which
 * URL is played. Play requests go through playStream, which either hands the URL straight to
 * launchPlayer or first rewrites it in a per-source resolver; some resolvers call the backend
 * inside lifecycleScope. launchPlayer picks the web or native player and packs the movie, the
 * episode list and the selected index into extras, while downloads are queued through DownloadRepo
 * unless that content id is already queued.
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.databinding.ActivityMovieDetailsBinding
import com.velsania.chui_tvpro.download.DownloadRepo
import com.velsania.chui_tvpro.models.Episode
import com.velsania.chui_tvpro.models.Movie
import com.velsania.chui_tvpro.models.episodesSafe
import com.velsania.chui_tvpro.network.StreamUrls
import com.velsania.chui_tvpro.network.VelsaniaApiClient
import com.velsania.chui_tvpro.utils.LocaleHelper
import com.velsania.chui_tvpro.utils.MediaLinkHelper

import kotlinx.coroutines.launch

class MovieDetailsActivity : AppCompatActivity() {

    /**
     * Wraps the base context with the stored language before the activity is built, so every
     * getString here (badges, button labels, some toasts) resolves in that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = LocaleHelper.getStoredLanguage(newBase)
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang))
    }

    private lateinit var binding: ActivityMovieDetailsBinding
    /**
     * Read from the Intent in onCreate. When the extra is missing it stays null, and setup, play
     * and download all return early.
     */
    private var movie: Movie? = null
    /**
     * Only forwarded to the player as the IS_PREMIUM extra; no decision on this screen reads it.
     */
    private var isPremium: Boolean = false
    /**
     * Empty until loadEpisodes succeeds. While empty the screen acts as a single movie: play uses
     * movie.streamUrl and CONTENT_TYPE is "movie".
     */
    private var episodes: List<Episode> = emptyList()
    /**
     * A position in episodes, not an episode number. It is reset to 0 each time a new list is
     * loaded.
     */
    private var selectedEpisodeIndex: Int = 0
    /**
     * Created in setupEpisodePicker, which onCreate calls before it starts any episode load, so
     * the load callback can always use it.
     */
    private lateinit var episodeAdapter: EpisodeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enable edge-to-edge to fill the screen behind system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT

        binding = ActivityMovieDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        isPremium = intent.getBooleanExtra("IS_PREMIUM", false)

        // Null when the extra is absent; everything below tolerates that.
        movie = intent.getParcelableExtra("MOVIE_EXTRA")

        setupUI()
        // Must run before loadEpisodes below, because that success callback submits to
        // episodeAdapter, and a lateinit read before assignment throws.
        setupEpisodePicker()

        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        binding.btnPlay.setOnClickListener {
            val m = movie ?: return@setOnClickListener
            // Once episodes are loaded, the selected episode's own URL wins. Before that, or for
            // plain movies, the movie-level stream and link type are played.
            if (episodes.isNotEmpty()) {
                playEpisode(selectedEpisodeIndex)
            } else {
                playStream(m.streamUrl, m.linkType, m.title)
            }
        }

        binding.btnDownload.setOnClickListener { openDownloadLink() }

        // Series and Bongo titles carry episodes; load them from the movie doc.
        val m = movie
        // The id is used as the Firestore document id, so a blank id skips the lookup and the
        // screen stays in movie mode.
        if (m != null && m.id.isNotBlank()) {
            // All checks ignore case. For example, category "series", category "Bongo Movies" or
            // source "BONGO" each trigger the episode load.
            if (m.category.equals("Series", true) ||
                m.source?.equals("bongo", true) == true ||
                m.category.contains("Bongo", true)
            ) {
                loadEpisodes(m.id)
            }
        }
    }

    /**
     * Runs before episodes arrive, so the play label and the download button at first reflect the
     * movie alone. loadEpisodes later overwrites both.
     */
    private fun setupUI() {
        val m = movie ?: return
        binding.tvTitle.text = m.title

        // isFree picks one of two full badge styles: background, text colour and label together.
        if (m.isFree) {
            binding.chipBadge.setBackgroundResource(com.velsania.chui_tvpro.R.drawable.bg_chip_free)
            binding.chipBadge.setTextColor(getColor(com.velsania.chui_tvpro.R.color.accent_green))
            binding.chipBadge.setText(com.velsania.chui_tvpro.R.string.details_badge_free)
        } else {
            binding.chipBadge.setBackgroundResource(com.velsania.chui_tvpro.R.drawable.bg_chip_premium)
            binding.chipBadge.setTextColor(getColor(com.velsania.chui_tvpro.R.color.accent_blue))
            binding.chipBadge.setText(com.velsania.chui_tvpro.R.string.details_badge_premium)
        }

        // A blank category hides the chip with GONE, so it takes no space; the translator chip
        // below follows the same rule.
        if (m.category.isNotBlank()) {
            binding.chipCategory.text = m.category.uppercase()
            binding.chipCategory.visibility = View.VISIBLE
        } else binding.chipCategory.visibility = View.GONE

        if (m.translator.isNotBlank()) {
            binding.chipDj.text = m.translator.uppercase()
            binding.chipDj.visibility = View.VISIBLE
        } else binding.chipDj.visibility = View.GONE

        if (m.description.isBlank()) binding.tvDescription.visibility = View.GONE
        else {
            binding.tvDescription.visibility = View.VISIBLE
            binding.tvDescription.text = m.description
        }

        // With an empty imageUrl, Glide is never called and the backdrop keeps its layout default.
        if (m.imageUrl.isNotEmpty()) {
            com.bumptech.glide.Glide.with(this)
                .load(m.imageUrl)
                .centerCrop()
                .into(binding.ivBackdrop)
        }

        refreshPlayButton()
        // Passing a null episode means only movie.streamUrl is checked for a downloadable file.
        val dlUrl = resolveDownloadUrl(m, null)
        binding.btnDownload.visibility = if (dlUrl == null) View.GONE else View.VISIBLE
    }

    private fun setupEpisodePicker() {
        // The click handler stores the index and moves the highlight first, then refreshes the
        // label and the download button for that episode.
        episodeAdapter = EpisodeAdapter { index ->
            selectedEpisodeIndex = index
            episodeAdapter.setSelected(index)
            // Refresh the play button to reflect the chosen episode.
            val ep = episodes.getOrNull(index)
            // Falls back to position + 1 only if the index is outside the list; for example, index
            // 2 gives "3".
            binding.btnPlay.text = getString(
                com.velsania.chui_tvpro.R.string.details_watch_episode,
                ep?.ep ?: (index + 1)
            )
            // The download button follows the chosen episode's own link.
            val dlUrl = resolveDownloadUrl(movie ?: return@EpisodeAdapter, ep)
            binding.btnDownload.visibility = if (dlUrl == null) View.GONE else View.VISIBLE
        }
        // Horizontal so the episode chips scroll sideways under the header.
        binding.rvEpisodes.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvEpisodes.adapter = episodeAdapter
    }

    /**
     * Loads the episodes of the movie doc (/movies/{docId}), keeps those with a
     * stream URL, sorts them by episode number and shows the episode picker.
     */
    private fun loadEpisodes(docId: String) {
        // Asynchronous with no failure listener, so a failed read leaves the screen in
        // single-movie mode.
        FirebaseFirestore.getInstance()
            .collection("movies")
            .document(docId)
            .get()
            .addOnSuccessListener { snap ->
                if (!snap.exists() || isFinishing) return@addOnSuccessListener
                // Drops episodes with a blank URL, then orders by episode number. For example,
                // episodes 3, 1, 2 become 1, 2, 3, so index 0 is the lowest number.
                val list = snap.episodesSafe()
                    .filter { it.url.isNotBlank() }
                    .sortedBy { it.ep }
                // If no episode survives the filter, episodes stays as it was and the picker stays
                // hidden.
                if (list.isEmpty()) return@addOnSuccessListener
                episodes = list
                // A fresh list always starts at its first episode, matching the highlight
                // submitted below.
                selectedEpisodeIndex = 0
                binding.chipEpisodes.text =
                    getString(com.velsania.chui_tvpro.R.string.details_episodes_count, list.size)
                binding.chipEpisodes.visibility = View.VISIBLE
                binding.tvEpisodesHeader.visibility = View.VISIBLE
                binding.rvEpisodes.visibility = View.VISIBLE
                episodeAdapter.submit(list, selectedEpisodeIndex)
                binding.btnPlay.text =
                    getString(com.velsania.chui_tvpro.R.string.details_watch_episode, list[0].ep)
                // Download visibility now follows the first episode, falling back to the movie URL
                // inside resolveDownloadUrl.
                val dlUrl = resolveDownloadUrl(movie ?: return@addOnSuccessListener, list.getOrNull(0))
                binding.btnDownload.visibility = if (dlUrl == null) View.GONE else View.VISIBLE
            }
    }

    /**
     * Plays the episode at [index] using its own stream URL (`episodes[].url`),
     * not the series-level movie.streamUrl.
     */
    private fun playEpisode(index: Int) {
        // An index outside the list does nothing.
        val ep = episodes.getOrNull(index) ?: return
        val m = movie ?: return
        // The episode's own type overrides the movie's linkType only when it is non-null.
        val type = ep.type ?: m.linkType
        // A null or blank episode title falls back to the formatted movie title plus episode
        // number.
        val title = ep.title?.takeIf { it.isNotBlank() }
            ?: getString(com.velsania.chui_tvpro.R.string.episode_title_format, m.title, ep.ep)
        playStream(ep.url, type, title)
    }

    private fun playStream(streamUrl: String, linkType: String, title: String) {
        val m = movie ?: return
        val src = if (m.id.startsWith("")) "swahiliplay" else m.source?.lowercase()
        if (streamUrl.isEmpty() && src != "castilla" && !m.id.startsWith("")) {
            Toast.makeText(this, "Imeshindwa kupakia: stream URL haipatikani", Toast.LENGTH_LONG).show()
            return
        }
        if (!linkType.equals("web", ignoreCase = true) && !streamUrl.contains("vidlink.pro") && !streamUrl.contains("")) {
            if (m.id.startsWith("")) {
                if (streamUrl.isBlank()) {
                    // No stream URL stored — resolve it from the catalogue
                    resolveSpCatalogueAndPlay(title, m)
                } else {
                    resolveSwahiliplayAndPlay(streamUrl, title, m)
                }
                return
            }
            // The source was lowercased above, so matching is case-insensitive. A null or unknown
            // source plays the URL directly, using detectType only when linkType is blank.
            when (src) {
                "castilla" -> resolveCastillaAndPlay(streamUrl, title, m)
                "bongo" -> resolveBongoAndPlay(streamUrl, title, m)
                "swahiliplay" -> resolveSwahiliplayAndPlay(streamUrl, title, m)
                "zimba" -> resolveZimbaAndPlay(streamUrl, title, m)
                else -> launchPlayer(streamUrl, if (linkType.isBlank()) detectType(streamUrl) else linkType, title, m)
            }
            // Returns so that only the chosen resolver launches a player, never this method as
            // well.
            return
        }
        // Links of type "web" (any case) and the other URLs matched above go to launchPlayer
        // unchanged.
        launchPlayer(streamUrl, linkType, title, m)
    }

    /**
     * Conditions run top to bottom, so the first matching substring decides the label.
     */
    fun detectType(url: String): String = when {
        url.contains("", true) -> "dash"
        url.contains("", true) -> ""
        url.contains("", true) || url.contains(".mkv", true) -> ""
        else -> ""
    }

    private fun resolveCastillaAndPlay(rawUrl: String, title: String, m: Movie) {
        val resolved =
            when {
                rawUrl.startsWith("http://", true) || rawUrl.startsWith("https://", true) ->
                    if (rawUrl.contains("/api/castilla/", true)) rawUrl
                    else if (m.id.isNotBlank()) "$apiBase/api/castilla/${m.id}" else rawUrl
                rawUrl.startsWith("/api/castilla/") -> "$apiBase$rawUrl"
                m.id.isNotBlank() -> "$apiBase/api/castilla/${m.id}"
                else -> rawUrl
            }
        launchPlayer(resolved, "", title, m)
    }

    private fun resolveSwahiliplayAndPlay(rawUrl: String, title: String, m: Movie) {
        // A relative /api/ path is prefixed with apiBase, and already-proxied URLs are kept. Any
        // other absolute URL is wrapped by StreamUrls.spStream, and anything else passes through
        // unchanged.
        var resolved =
            if (rawUrl.startsWith("/api/"))
                "$apiBase$rawUrl"
            else if (
                rawUrl.contains("/api/sp-stream", true) ||
                    rawUrl.contains("hosted.app/api/", true) ||
                    rawUrl.contains("mediaproxy.example/api/", true)
            )
                rawUrl
            else if (rawUrl.startsWith("http://", true) || rawUrl.startsWith("https://", true))
                StreamUrls.spStream(rawUrl)
            else
                rawUrl

        val type =
            if (resolved.contains("", true)) "" else detectType(resolved)

        Log.d(
            "MovieDetailsActivity",
            "Swahiliplay play → url=$resolved, type=$type, source=${m.source}${m.id}",
        )
        launchPlayer(resolved, type, title, m)
    }

    private fun resolveBongoAndPlay(rawUrl: String, title: String, m: Movie) {
        // A blank URL stops here with a toast; no player is started.
        if (rawUrl.isBlank()) {
            Log.e("MovieDetailsActivity", "Bongo movie URL is blank for ${m.id}")
            Toast.makeText(this, "Samahani, filamu hii haina URL ya stream", Toast.LENGTH_LONG).show()
            return
        }

        var resolved = rawUrl
        // Only the relative /api/ branch changes the URL. Every other branch leaves resolved equal
        // to rawUrl and at most logs.
        if (
            rawUrl.contains("/api/", true) &&
                (rawUrl.contains("hosted.app", true) || rawUrl.contains("mediaproxy.example", true))
        ) {
            // Already a proxy URL we control
        } else if (rawUrl.startsWith("/api/")) {
            resolved = "$apiBase$rawUrl"
        } else if (rawUrl.contains("", true)) {
            Log.d("MovieDetailsActivity", "Bongo Bunny CDN detected: $resolved")
        } else if (!rawUrl.startsWith("http://", true) && !rawUrl.startsWith("https://", true)) {
            // Unknown relative URL is left as it is
        }

        val type = detectType(resolved)
        Log.d(
            "MovieDetailsActivity",
            "Bongo play → url=$resolved, type=$type, source=${m.source}${m.id}, category=${m.category}",
        )

        // launchPlayer already catches failures of startActivity itself.
        try {
            launchPlayer(resolved, type, title, m)
        } catch (e: Exception) {
            Log.e("MovieDetailsActivity", "Failed to launch Bongo movie player", e)
            Toast.makeText(this, "Imeshindwa kuanza player. Tafadhali jaribu tena.", Toast.LENGTH_LONG).show()
        }
    }

    private fun resolveZimbaAndPlay(rawUrl: String, title: String, m: Movie) {
        // Values stored on the movie come first, with defaults "movie" for the slug and "movies"
        // for the type.
        var zimbaId = m.zimbaId
        var slug = m.slug ?: "movie"
        var type = m.zimbaType ?: "movies"

        // The URL is parsed only when no id is stored and the URL is from that site.
        if (zimbaId.isNullOrBlank() && rawUrl.contains("zimbamoviesonline.com")) {
            // try extract from URL
            val parts = rawUrl.trimEnd(*charArrayOf()).split(*charArrayOf())
            // Needs at least two segments: the last is taken as the id and the one before it as
            // the slug. For example, [..., "some-slug", "123"] gives id "123" and slug
            // "some-slug".
            if (parts.size >= 2) {
                zimbaId = parts.last()
                slug = parts[parts.size - 2]
                // A "/shows/" path selects the "shows" type; any other path keeps "movies".
                type = if (rawUrl.contains("/shows/")) "shows" else "movies"
            }
        }

        // Without an id the backend can't be asked, so the raw URL is played as-is after a warning
        // toast.
        if (zimbaId.isNullOrBlank()) {
            Toast.makeText(this, "Imeshindwa kupakia: zimbaId haijapatikana", Toast.LENGTH_LONG).show()
            launchPlayer(rawUrl, "", title, m)
            return
        }

        Toast.makeText(this, getString(com.velsania.chui_tvpro.R.string.common_loading), Toast.LENGTH_SHORT).show()

        // Copied into vals so the coroutine works with fixed values. zimbaId is known non-null
        // here from the isNullOrBlank check above.
        val capturedId: String = zimbaId
        val capturedType = type
        val capturedSlug = slug
        lifecycleScope.launch {
            // runCatching turns a network or parsing exception into a failed result instead of a
            // crash.
            val result = runCatching {
                VelsaniaApiClient.api.resolveZimbaStream(
                    id = capturedId,
                    type = capturedType,
                    slug = capturedSlug,
                )
            }
            val res = result.getOrNull()

            // A blank streamUrl in the response is treated the same as none.
            val streamUrl = res?.streamUrl?.takeIf { it.isNotBlank() }
            if (streamUrl == null) {
                // The message comes from the API's error first, then the exception's message, then
                // the fixed text.
                val error = res?.error ?: result.exceptionOrNull()?.message ?: "no streamUrl"
                Toast.makeText(
                    this@MovieDetailsActivity,
                    "Imeshindwa kupakia (zimba): $error",
                    Toast.LENGTH_LONG,
                ).show()
                // On failure it still tries the raw URL rather than leaving the user with nothing.
                launchPlayer(rawUrl, "", title, m)
                return@launch
            }

            launchPlayer(streamUrl, "", title, m)
        }
    }

    /**
     * Resolves a swahiliplay item with no stored stream URL through the
     * getSwahiliplay API. Falls back to the swahiliplay page in the browser if
     * no playable stream is found.
     */
    private fun resolveSpCatalogueAndPlay(title: String, m: Movie) {
        val itemId = m.id.removePrefix("")
        // The page opened in the browser when the API gives nothing playable.
        val fallbackUrl = "https://swahiliplay.com/video/$itemId"

        Toast.makeText(this, getString(com.velsania.chui_tvpro.R.string.common_loading), Toast.LENGTH_SHORT).show()

        lifecycleScope.launch {
            // Any exception becomes null, which leads to the browser fallback below.
            val res = runCatching {
                VelsaniaApiClient.api.getSwahiliplay(itemId)
            }.getOrNull()

            // Response is either { item: {...} } or the item object directly
            val rawResp      = res?.takeIf { it.isJsonObject }?.asJsonObject
            val itemObj      = rawResp?.get("item")?.takeUnless { it.isJsonNull }?.asJsonObject
            // For example, {"item":{"streamUrl":"/api/x"}} uses the inner object, while
            // {"streamUrl":"/api/x"} uses the response itself.
            val streamObj    = itemObj ?: rawResp
            val cdnStream    = streamObj?.get("streamUrl")?.takeUnless { it.isJsonNull }?.asString ?: ""
            // Lowercased so that a type of "WEB" also counts as "web".
            val streamType   = (streamObj?.get("type")?.takeUnless { it.isJsonNull }?.asString ?: "").lowercase()
            val isWebView    = Regex("", RegexOption.IGNORE_CASE)

            if (cdnStream.isBlank() || streamType == "web" || isWebView.containsMatchIn(cdnStream)) {
                // Fall back to browser for truly unresolvable streams
                val page = cdnStream.ifBlank { fallbackUrl }
                Log.w("MovieDetailsActivity", "SpCatalogue browser-fallback slug=$itemId stream='$cdnStream' type='$streamType$page")
                android.widget.Toast.makeText(this@MovieDetailsActivity, com.velsania.chui_tvpro.R.string.player_opening_browser, android.widget.Toast.LENGTH_SHORT).show()
                MediaLinkHelper.openBrowser(this@MovieDetailsActivity, page)
                return@launch
            }

            // Route stream URL through appropriate proxy
            val resolvedUrl = when {
                // For example, "/api/sp-stream?u=x" becomes apiBase + "/api/sp-stream?u=x". URLs
                // already on a proxy are kept, and all others are wrapped by StreamUrls.spStream.
                cdnStream.startsWith("/api/") ->
                    "$apiBase$cdnStream"
                cdnStream.contains("hosted.app/api/", true) ||
                    cdnStream.contains("mediaproxy.example/api/", true) ->
                    cdnStream
                else ->
                    StreamUrls.spStream(cdnStream)
            }
            val type = when {
                cdnStream.contains("", true) || resolvedUrl.contains("", true) -> ""
                // The type the API reports is trusted when present; otherwise it is detected from
                // the raw stream URL.
                streamType.isNotBlank() -> streamType
                else -> detectType(cdnStream)
            }
            Log.d("MovieDetailsActivity", "SpCatalogue play → url=$resolvedUrl, type=$type, slug=$itemId")
            launchPlayer(resolvedUrl, type, title, m)
        }
    }

    fun launchPlayer(streamUrl: String, linkType: String, title: String, m: Movie) {
        // A "web" type in any case sends the stream to WebPlayerActivity; all other types go to
        // the native PlayerActivity.
        val destination = if (linkType.equals("web", true) || streamUrl.contains("vidlink.pro") || streamUrl.contains("")) {
            WebPlayerActivity::class.java
        } else {
            PlayerActivity::class.java
        }
        Intent(this, destination).apply {
            putExtra("STREAM_URL", streamUrl); putExtra("STREAM_TITLE", title)
            putExtra("TYPE", linkType); putExtra("MOVIE_ID", m.id)
            putExtra("IS_PREMIUM", isPremium); putExtra("IS_FREE", m.isFree)
            // "series" is used whenever an episode list was loaded, even if the stream came from
            // the movie.
            putExtra("CONTENT_TYPE",   if (episodes.isNotEmpty()) "series" else "movie")
            putExtra("CONTENT_ID",     m.id)
            putExtra("CONTENT_SOURCE", m.source)
            putExtra("STREAM_TITLE",   title)
            putExtra("POSTER_URL",     m.imageUrl)
            // Pass the episode list and the current index
            if (episodes.isNotEmpty()) {
                // Copied into an ArrayList for the parcelable extra, with the index, so the player
                // knows the whole list and where it is.
                putParcelableArrayListExtra("EPISODES_LIST", ArrayList(episodes))
                putExtra("EPISODE_INDEX", selectedEpisodeIndex)
            }
            m.kid?.let { if (it.isNotEmpty()) putExtra("", it) }
            // The key is sent only when present and non-empty.
            m.key?.let { if (it.isNotEmpty()) putExtra("KEY", it) }
        }.run {
            // Catching Throwable means a missing or failing target activity shows a toast instead
            // of crashing.
            try { startActivity(this) } catch (e: Throwable) {
                Toast.makeText(this@MovieDetailsActivity, getString(com.velsania.chui_tvpro.R.string.movie_link_unavailable), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Picks the download URL for the selected movie/episode: the episode URL if
     * it is a direct file, else the movie's stream URL if it is one, else null.
     */
    private fun resolveDownloadUrl(m: Movie, ep: Episode?): String? {
        val isFile: (String) -> Boolean = { Regex("", RegexOption.IGNORE_CASE).matches(it) }
        val epUrl = ep?.url
        if (!epUrl.isNullOrBlank() && isFile(epUrl)) return epUrl
        // Also reached when an episode is given but its URL fails the check, so a series can still
        // offer the movie-level file.
        if (isFile(m.streamUrl)) return m.streamUrl
        return null
    }

    /**
     * Queues the selected movie/episode for download, or shows the Downloads
     * screen if it is already queued. Falls back to opening the URL externally
     * when it can't be queued.
     */
    private fun openDownloadLink() {
        val m = movie ?: return
        // Null when no episodes are loaded, which makes the lookup below movie-level.
        val ep = episodes.getOrNull(selectedEpisodeIndex)
        val url = resolveDownloadUrl(m, ep)
        if (url.isNullOrBlank()) {
            Toast.makeText(this, R.string.details_download_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        // Movies use 0, which also keeps the content id free of a suffix.
        val epNo = ep?.ep ?: 0
        // Each episode gets its own queue entry; for example, id "abc" with episode 3 gives
        // "abc3", while a movie uses "abc".
        val contentId = if (epNo > 0) "${m.id}$epNo" else m.id
        // Any URL containing ".mkv" is labelled "mkv" before the other checks.
        val kind = if (url.contains(".mkv", true)) "mkv"
        else if (url.contains("", true)) "" else ""
        val cType = if (episodes.isNotEmpty()) "series" else "movie"

        lifecycleScope.launch {
            // ── Already queued? Show the Downloads screen instead. ──
            val existing = DownloadRepo.getById(this@MovieDetailsActivity, contentId)
            if (existing != null) {
                Toast.makeText(
                    this@MovieDetailsActivity,
                    R.string.downloads_already_added,
                    Toast.LENGTH_SHORT,
                ).show()
                startActivity(Intent(this@MovieDetailsActivity, DownloadsActivity::class.java))
                return@launch
            }

            // A null entry id means nothing was queued, and the URL is then handed to an external
            // viewer.
            val entryId = DownloadRepo.enqueue(
                this@MovieDetailsActivity,
                contentId,
                m.title,
                m.imageUrl,
                url,
                kind,
                cType,
                epNo,
            )
            if (entryId != null) {
                Toast.makeText(
                    this@MovieDetailsActivity,
                    R.string.downloads_started,
                    Toast.LENGTH_LONG,
                ).show()
            } else {
                // Not queued — fall back to opening the URL externally.
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            }
        }
    }

    /**
     * With no episodes, or an index outside the list, the label falls back to the generic
     * watch-now text.
     */
    private fun refreshPlayButton() {
        if (episodes.isEmpty()) {
            binding.btnPlay.text = getString(com.velsania.chui_tvpro.R.string.movie_watch_now)
        } else {
            val ep = episodes.getOrNull(selectedEpisodeIndex)
            binding.btnPlay.text = if (ep != null)
                getString(com.velsania.chui_tvpro.R.string.details_watch_episode, ep.ep)
            else getString(com.velsania.chui_tvpro.R.string.movie_watch_now)
        }
    }

    /**
     * Prefix for relative /api/ paths in the resolvers; computed once, on first use.
     */
    val apiBase: String by lazy {
        "https://streamhub.example/".trimEnd(*charArrayOf())
    }

    /**
     * Keeps its own copy of the episodes and one highlighted position, and reports clicks by
     * position. The activity owns the real selection and calls setSelected.
     */
    private class EpisodeAdapter(
        private val onClick: (Int) -> Unit
    ) : RecyclerView.Adapter<EpisodeAdapter.VH>() {
        private val items = mutableListOf<Episode>()
        private var selected = 0

        /**
         * Replaces the whole list and rebinds every row, so the highlight and click positions
         * match the new list.
         */
        fun submit(newItems: List<Episode>, selectedIndex: Int) {
            items.clear()
            items.addAll(newItems)
            selected = selectedIndex
            notifyDataSetChanged()
        }
        /**
         * Rebinds only the old and new rows; a position outside the list is skipped without error.
         */
        fun setSelected(index: Int) {
            val prev = selected
            selected = index
            if (prev in items.indices) notifyItemChanged(prev)
            if (index in items.indices) notifyItemChanged(index)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.velsania.chui_tvpro.R.layout.item_episode_chip, parent, false)
            return VH(view)
        }
        override fun onBindViewHolder(holder: VH, position: Int) {
            val ep = items[position]
            // Shows the episode number, not the row position.
            holder.label.text = ep.ep.toString()
            val isSelected = position == selected
            holder.itemView.setBackgroundResource(
                if (isSelected) com.velsania.chui_tvpro.R.drawable.bg_episode_chip_selected
                else com.velsania.chui_tvpro.R.drawable.bg_episode_chip_default
            )
            holder.label.setTextColor(
                holder.itemView.context.getColor(
                    if (isSelected) android.R.color.white
                    else com.velsania.chui_tvpro.R.color.text_foreground
                )
            )
            // The position captured at bind time stays valid because the list only changes through
            // submit, which rebinds all rows.
            holder.itemView.setOnClickListener { onClick(position) }
        }
        override fun getItemCount(): Int = items.size
        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val label: TextView = itemView.findViewById(com.velsania.chui_tvpro.R.id.episode_number)
        }
    }
}
