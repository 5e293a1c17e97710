/*
 * Loads every channel from ContentRepo once per view, drops those with a blank id, and keeps the
 * rest in allChannels. showChannels then rebuilds the screen from that list, either as category
 * rows or as a name-search grid. Both the search field's text watcher and the finished load end in
 * showChannels, so text typed before loading finishes is applied once the list arrives. All view
 * access goes through _binding, which is set in onCreateView and cleared in onDestroyView, so late
 * callbacks check it and stop when the view is gone.
 */
package com.velsania.chui_tvpro

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsania.chui_tvpro.adapters.ChannelAdapter
import com.velsania.chui_tvpro.databinding.FragmentChannelsBinding
import com.velsania.chui_tvpro.models.Channel
import com.velsania.chui_tvpro.repo.ContentRepo
import com.velsania.chui_tvpro.utils.ErrorMessages
import kotlinx.coroutines.launch

/**
 * Live TV tab: every channel in a row per category, and a search by name. A tap plays the channel
 * as Home's channel row does.
 */
class ChannelsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window, so
     * the asynchronous code reads _binding instead.
     */
    private var _binding: FragmentChannelsBinding? = null
    private val binding get() = _binding!!

    /**
     * Empty until a load succeeds and still empty after a failed one, so a search made before then
     * finds nothing.
     */
    private var allChannels: List<Channel> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChannelsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Search results use a two-column grid; each category row sets its own horizontal layout
        // manager in showChannels.
        binding.channelsSearchResults.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.channelsSearchInput.addTextChangedListener(object : TextWatcher {
            // Every edit re-renders with the trimmed text, so a query of only spaces counts as
            // empty and brings back the category rows.
            override fun afterTextChanged(s: Editable?) = showChannels(s?.toString().orEmpty().trim())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // ContentRepo.init gets the application context, not the fragment's, before getChannels is
        // called below.
        ContentRepo.init(requireContext().applicationContext)
        viewLifecycleOwner.lifecycleScope.launch {
            val result = ContentRepo.getChannels()
            // The load can end after onDestroyView; a null _binding then means the view is gone
            // and the result is dropped.
            val b = _binding ?: return@launch
            // The shimmer is hidden on success and on failure alike.
            b.shimmerChannels.visibility = View.GONE
            result.onSuccess { channels ->
                allChannels = channels.filter { it.id.isNotBlank() }
                // Re-applies whatever is already in the search box, so a query typed during
                // loading takes effect now.
                showChannels(b.channelsSearchInput.text?.toString().orEmpty().trim())
            }.onFailure { e ->
                b.channelsEmptyView.text = getString(R.string.channels_load_error, ErrorMessages.friendly(requireContext(), e))
                b.channelsEmptyView.visibility = View.VISIBLE
            }
        }
    }

    /** With a query, the matching channels in one grid; without one, a row per category. */
    private fun showChannels(query: String) {
        // Also called from the text watcher, which can fire when no view is bound.
        val b = _binding ?: return
        // Old rows are removed on every call in both modes, so the rows container stays empty
        // while a search is shown.
        b.channelsRowsContainer.removeAllViews()
        if (query.isNotEmpty()) {
            // Case-insensitive substring match on the name: the query "news" matches both "World
            // News" and "NEWSROOM".
            val found = allChannels.filter { it.name.contains(query, ignoreCase = true) }
            b.channelsSearchResults.adapter = ChannelAdapter(found, isHorizontal = false) { handleChannelClick(it) }
            b.channelsSearchResults.visibility = if (found.isEmpty()) View.GONE else View.VISIBLE
            // The same empty view serves both modes, so its text is set again on each call.
            b.channelsEmptyView.setText(R.string.channels_no_match)
            b.channelsEmptyView.visibility = if (found.isEmpty()) View.VISIBLE else View.GONE
            return
        }
        b.channelsSearchResults.visibility = View.GONE
        b.channelsEmptyView.setText(R.string.channels_empty)
        b.channelsEmptyView.visibility = if (allChannels.isEmpty()) View.VISIBLE else View.GONE
        // groupBy keeps categories in order of their first channel and keeps list order inside
        // each; channels A(news), B(sport), C(news) give a news row [A, C] then a sport row [B].
        for ((category, channels) in allChannels.groupBy { it.category }) {
            val row = layoutInflater.inflate(R.layout.item_category_row, b.channelsRowsContainer, false)
            row.findViewById<TextView>(R.id.category_title).text = category
            // Each row already holds its whole category, so the row's see-all link is hidden.
            row.findViewById<View>(R.id.category_see_all).visibility = View.GONE
            row.findViewById<RecyclerView>(R.id.category_recycler).apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                adapter = ChannelAdapter(channels, isHorizontal = true) { handleChannelClick(it) }
            }
            b.channelsRowsContainer.addView(row)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later callbacks see null here and return instead of touching the destroyed view.
        _binding = null
    }
}
