/*
 * Loads a grouped trending catalog, shows it as a two-column grid with filter chips, and turns a
 * tapped item into playback. The catalog arrives from TrendingRepo as groups. loadCatalog stores
 * them in loadedGroups, builds one chip per group plus an "all" chip, and shows every item. A tap
 * looks the item up through VelsaniaApiClient. A usable stream URL starts PlayerActivity; anything
 * else opens the system browser. All coroutines run in the view lifecycle scope, so leaving the
 * screen cancels pending loads and lookups.
 */
package com.velsania.chui_tvpro

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.velsania.chui_tvpro.adapters.TrendingAdapter
import com.velsania.chui_tvpro.models.TrendingGroup
import com.velsania.chui_tvpro.models.TrendingItem
import com.velsania.chui_tvpro.network.StreamUrls
import com.velsania.chui_tvpro.network.VelsaniaApiClient
import com.velsania.chui_tvpro.repo.TrendingRepo
import com.velsania.chui_tvpro.utils.ErrorMessages
import com.velsania.chui_tvpro.utils.MediaLinkHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class TrendingFragment : Fragment() {

    /**
     * Created with the fragment rather than the view, so the same adapter is reattached each time
     * onViewCreated runs; taps go to onItemClicked.
     */
    private val adapter = TrendingAdapter(::onItemClicked)

    private lateinit var recycler: RecyclerView
    private lateinit var chipGroup: ChipGroup
    private lateinit var progress: ProgressBar
    private lateinit var shimmer: ShimmerFrameLayout
    private lateinit var emptyView: TextView

    /**
     * Latest catalog, read by the "all" chip when it is checked rather than captured when the chip
     * is built; it is reset to empty on failure.
     */
    private var loadedGroups: List<TrendingGroup> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_trending, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler = view.findViewById(R.id.trending_list)
        chipGroup = view.findViewById(R.id.trending_categories)
        progress = view.findViewById(R.id.trending_loading)
        shimmer = view.findViewById(R.id.trending_shimmer)
        emptyView = view.findViewById(R.id.trending_empty)

        recycler.layoutManager = GridLayoutManager(requireContext(), 2)
        recycler.adapter = adapter

        loadCatalog()
    }

    private fun loadCatalog() {
        setLoading(true)
        // Both result branches call setLoading(false) first and then pick the visible view,
        // because setLoading(false) alone leaves the list and the empty view hidden.
        viewLifecycleOwner.lifecycleScope.launch {
            TrendingRepo.getCatalog()
                .onSuccess { groups ->
                    setLoading(false)
                    // Assigned before the chips are rebuilt so the "all" chip reads the new
                    // groups.
                    loadedGroups = groups
                    rebuildChips(groups)
                    // The first display is every group's items flattened in group order, matching
                    // the "all" chip starting checked.
                    showItems(groups.flatMap { it.items })
                }
                .onFailure { t ->
                    setLoading(false)
                    loadedGroups = emptyList()
                    rebuildChips(emptyList())
                    showError(ErrorMessages.friendly(requireContext(), t))
                }
        }
    }

    /**
     * Chips are removed and rebuilt on every load; with no groups, such as after a failure, the
     * chip row stays empty.
     */
    private fun rebuildChips(groups: List<TrendingGroup>) {
        chipGroup.removeAllViews()
        if (groups.isEmpty()) return
        val ctx = requireContext()
        val all = Chip(ctx).apply {
            id = View.generateViewId()
            text = getString(R.string.trending_category_all)
            isCheckable = true
            // Checked before the listener is attached, so this does not trigger showItems;
            // loadCatalog does the first display itself.
            isChecked = true
            setOnCheckedChangeListener { _, checked ->
                if (checked) showItems(loadedGroups.flatMap { it.items })
            }
        }
        chipGroup.addView(all)
        groups.forEach { g ->
            val c = Chip(ctx).apply {
                id = View.generateViewId()
                text = g.name
                isCheckable = true
                // Each category chip captures its own group's items; a chip that becomes unchecked
                // changes nothing.
                setOnCheckedChangeListener { _, checked ->
                    if (checked) showItems(g.items)
                }
            }
            chipGroup.addView(c)
        }
    }

    private fun showItems(items: List<TrendingItem>) {
        // An empty list shows the empty message in place of a blank grid, whether it comes from
        // the whole catalog or a single chip.
        if (items.isEmpty()) {
            recycler.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            emptyView.setText(R.string.trending_empty)
            return
        }
        emptyView.visibility = View.GONE
        recycler.visibility = View.VISIBLE
        adapter.submitList(items)
    }

    private fun showError(message: String) {
        recycler.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        emptyView.text = getString(R.string.trending_load_error, message)
    }

    private fun setLoading(loading: Boolean) {
        shimmer.visibility = if (loading) View.VISIBLE else View.GONE
        // The progress bar is hidden in both states, and only the shimmer reflects loading.
        progress.visibility = View.GONE
        if (loading) {
            recycler.visibility = View.GONE
            emptyView.visibility = View.GONE
        }
    }

    fun onItemClicked(item: TrendingItem) {
        // The slug is preferred; a blank slug falls back to the id without its prefix, so id
        // "sp_42" gives "42" and id "sp_" gives blank, which stops at the toast below.
        val slugOrId = item.slug.ifBlank { item.id.removePrefix("sp_") }
        if (slugOrId.isBlank()) {
            Toast.makeText(requireContext(), R.string.trending_empty, Toast.LENGTH_SHORT).show()
            return
        }
        Toast.makeText(requireContext(), R.string.common_loading, Toast.LENGTH_SHORT).show()
        viewLifecycleOwner.lifecycleScope.launch {
            // Any request failure becomes null, which leaves rawUrl blank and sends the click to
            // the browser fallback below; leaving the screen cancels the lookup instead.
            val resp = runCatching { VelsaniaApiClient.api.getSwahiliplay(slugOrId) }
                .getOrElse { if (it is CancellationException) throw it else null }
            // Only a JSON object is read. Fields come from a non-null nested "item" object when
            // present, otherwise from the top level. Missing or null fields become empty strings.
            val root = resp?.takeIf { it.isJsonObject }?.asJsonObject
            val data = (root?.get("item")?.takeIf { !it.isJsonNull })?.asJsonObject ?: root
            val rawUrl = data?.get("streamUrl")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
            val detectedType = data?.get("type")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
                .lowercase()

            // Known video-page hosts cannot be streamed directly, so they skip the player.
            val isEmbed = Regex("youtube\\.com|youtu\\.be|vimeo\\.com", RegexOption.IGNORE_CASE)
                .containsMatchIn(rawUrl)

            // Priority 1: stream is a direct playable URL → go straight to internal player
            if (rawUrl.isNotBlank() && detectedType != "web" && !isEmbed) {
                // A path like "/api/v/1.m3u8" is appended to the base with its trailing slash
                // trimmed, so the slash is not doubled. Full URLs containing both "/api/" and
                // "hosted.app", and strings without an http(s) scheme, pass through unchanged.
                // Other http(s) URLs go through StreamUrls.spStream.
                val absoluteUrl = when {
                    rawUrl.startsWith("/api/") ->
                        "${"https://media-api.example/".trimEnd('/')}$rawUrl"
                    rawUrl.contains("/api/", ignoreCase = true)
                        && rawUrl.contains("hosted.app", ignoreCase = true) ->
                        rawUrl
                    !rawUrl.startsWith("http://", ignoreCase = true)
                        && !rawUrl.startsWith("https://", ignoreCase = true) ->
                        rawUrl
                    else -> StreamUrls.spStream(rawUrl)
                }
                // ".m3u8" wins over the reported type: "x.m3u8" typed "mp4" plays as "hls". With
                // no type, "a.mp4" gives "mp4", and anything else defaults to "hls".
                val finalType = when {
                    rawUrl.contains(".m3u8", true) || absoluteUrl.contains(".m3u8", true) -> "hls"
                    detectedType.isNotBlank() -> detectedType
                    absoluteUrl.contains(".mp4", true) -> "mp4"
                    else -> "hls"
                }
                Log.d("Trending", "Resolved sp_$slugOrId → url=$absoluteUrl, type=$finalType (raw=$rawUrl)")
                // The player reads these extras by key; IS_FREE is always false from this screen.
                val intent = Intent(requireContext(), PlayerActivity::class.java).apply {
                    putExtra("STREAM_URL", absoluteUrl)
                    putExtra("TYPE", finalType)
                    putExtra("STREAM_TITLE", item.title)
                    putExtra("CONTENT_TYPE", "trending")
                    putExtra("CONTENT_ID", slugOrId)
                    putExtra("CONTENT_SOURCE", item.source)
                    putExtra("IS_FREE", false)
                }
                startActivity(intent)
                return@launch
            }

            // Priority 2: no stream, a web type or an embed page → open in system browser
            val browserUrl = if (rawUrl.isNotBlank()) rawUrl else "https://swahiliplay.com/video/$slugOrId"
            Log.w("Trending", "sp_$slugOrId browser-fallback: stream='$rawUrl' type='$detectedType' → $browserUrl")
            Toast.makeText(requireContext(), R.string.player_opening_browser, Toast.LENGTH_SHORT).show()
            MediaLinkHelper.openBrowser(requireContext(), browserUrl)
        }
    }
}
