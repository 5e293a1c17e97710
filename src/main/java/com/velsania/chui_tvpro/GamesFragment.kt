/*
 * Shows a two-column grid of games from GameRepo that the user can narrow with a search box.
 * onViewCreated binds the views and the text watcher, then starts two independent coroutines.
 * loadGames keeps only active games that have a usable download link in allGames. loadOwnedIds
 * hands the user's purchased ids to the adapter. applyFilter alone chooses between the grid and
 * the empty message, showError reuses that message view for load failures, and a tap opens
 * GameDetailsActivity.
 */
package com.velsania.chui_tvpro

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.velsania.chui_tvpro.adapters.GamesAdapter
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.Game
import com.velsania.chui_tvpro.repo.AuthRepo
import com.velsania.chui_tvpro.repo.GameRepo
import com.velsania.chui_tvpro.utils.ErrorMessages
import kotlinx.coroutines.launch

/**
 * Fragmenti ya orodha ya michezo.
 */
class GamesFragment : Fragment() {

    private lateinit var recycler: RecyclerView
    private lateinit var search: EditText
    private lateinit var progress: ProgressBar
    private lateinit var shimmer: ShimmerFrameLayout
    private lateinit var emptyView: TextView
    /**
     * Built with the fragment rather than the view, so it survives view recreation; taps go to
     * onGameClicked.
     */
    internal val adapter = GamesAdapter(::onGameClicked)

    /**
     * applyFilter always filters from this list, so typing never refetches. It stays empty until
     * loadGames succeeds, so a query typed earlier shows the empty message.
     */
    private var allGames: List<Game> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_games, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycler = view.findViewById(R.id.games_list)
        search = view.findViewById(R.id.search_input)
        progress = view.findViewById(R.id.games_loading)
        shimmer = view.findViewById(R.id.games_shimmer)
        emptyView = view.findViewById(R.id.games_empty)

        recycler.layoutManager = GridLayoutManager(requireContext(), 2)
        recycler.adapter = adapter

        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke with the text trimmed, so "  rpg " filters as "rpg".
                applyFilter(s?.toString()?.trim().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Initialize repository with application context
        GameRepo.init(requireContext().applicationContext)
        // Both loads run at the same time in the view's lifecycle scope, and either may finish
        // first.
        loadGames()
        loadOwnedIds()
    }

    private fun loadGames() {
        setLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            val result = GameRepo.getGames()

            // Only the shimmer is hidden here; the fold below then decides whether the grid or the
            // message view is shown.
            setLoading(false)
            // On success the current search text is applied again, so a query typed during loading
            // takes effect. On failure the list is cleared and the error replaces the grid.
            result.fold(
                onSuccess = { games ->
                    // Onyesha michezo hai yenye angalau kiungo kimoja cha kupakua
                    allGames = games.filter { it.isActive && (it.downloadUrl.isNotBlank() || it.downloadLinks.any { link -> link.url.isNotBlank() }) }
                    val query = search.text?.toString()?.trim().orEmpty()
                    applyFilter(query)
                },
                onFailure = { error ->
                    allGames = emptyList()
                    showError(ErrorMessages.friendly(requireContext(), error))
                },
            )
        }
    }

    private fun loadOwnedIds() {
        val prefs = PrefsManager(requireContext())
        val uid = prefs.getUid()
        // Without a stored uid, no owned ids are sent and the adapter keeps whatever it already
        // had.
        if (uid.isBlank()) return
        
        viewLifecycleOwner.lifecycleScope.launch {
            // getOrNull drops a failed lookup silently, leaving the owned ids unchanged.
            AuthRepo.getUserById(uid).getOrNull()?.let { user ->
                adapter.setOwnedIds(user.purchasedGames.toSet())
            }
        }
    }

    private fun applyFilter(query: String) {
        val filtered = if (query.isBlank()) {
            allGames
        } else {
            // Matches title or category ignoring case; for example "act" matches the category
            // "Action".
            allGames.filter { it.title.contains(query, ignoreCase = true) || it.category.contains(query, ignoreCase = true) }
        }

        // submitList is skipped here, so the adapter keeps its previous items behind the hidden
        // grid.
        if (filtered.isEmpty()) {
            recycler.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            emptyView.setText(R.string.games_empty)
        } else {
            emptyView.visibility = View.GONE
            recycler.visibility = View.VISIBLE
            adapter.submitList(filtered)
        }
    }

    private fun showError(message: String) {
        recycler.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        emptyView.text = getString(R.string.games_load_error, message)
    }

    private fun setLoading(loading: Boolean) {
        shimmer.visibility = if (loading) View.VISIBLE else View.GONE
        // The progress bar is always hidden, so the shimmer is the only loading indicator. With
        // loading false, the grid and message visibility are left for the caller to set.
        progress.visibility = View.GONE
        if (loading) {
            recycler.visibility = View.GONE
            emptyView.visibility = View.GONE
        }
    }

    private fun onGameClicked(game: Game) {
        // Nenda kwenye GameDetailsActivity
        val intent = Intent(requireContext(), GameDetailsActivity::class.java)
        // Passing the whole object through this overload requires Game to be Parcelable or
        // Serializable.
        intent.putExtra("GAME_EXTRA", game)
        startActivity(intent)
    }
}
