/*
 * Shows a three-column grid of movies from the Firestore "movies" collection, keeping only Bongo
 * entries that don't come from API sources, newest first. onViewCreated sets up the grid, starts a
 * live listener on the user's document that sets isSubscriptionActive, runs a one-time fetch and
 * hooks up the search box. Each fetch refills allMovies. updateUI then shows the list and applies
 * the current search text again through filterMovies. A tap opens MovieDetailsActivity with the
 * movie and the premium flag. onDestroyView releases the binding and the listener.
 */
package com.velsania.chui_tvpro

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.velsania.chui_tvpro.adapters.MovieAdapter
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.databinding.FragmentBongoMoviesBinding
import com.velsania.chui_tvpro.models.Movie
import com.velsania.chui_tvpro.models.toMovieSafe
import java.util.Date

class BongoMoviesFragment : Fragment() {

    private var _binding: FragmentBongoMoviesBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView,
     * so late callbacks must check _binding first, as updateUI does.
     */
    private val binding get() = _binding!!

    private lateinit var movieAdapter: MovieAdapter
    /**
     * Stays false until the snapshot listener reports, so a tap before that sends IS_PREMIUM as
     * false.
     */
    private var isSubscriptionActive = false
    /**
     * Holds the whole filtered result of the last fetch. Searching narrows only what the adapter
     * shows.
     */
    private val allMovies = mutableListOf<Movie>()
    private var subscriptionListener: ListenerRegistration? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBongoMoviesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        checkSubscriptionStatus()
        fetchBongoMoviesFromFirestore()
        setupSearch()

        binding.btnRefresh.setOnClickListener { refreshMovies() }
    }

    private fun setupSearch() {
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every keystroke, so the grid filters while the user types. Null text counts
            // as empty and shows every movie.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterMovies(s?.toString()?.trim() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun filterMovies(query: String) {
        val filtered = if (query.isEmpty()) {
            allMovies
        } else {
            // Substring match, so the query "love" matches both "Lovely Day" and "Glove".
            allMovies.filter { it.title.contains(query, ignoreCase = true) }
        }
        movieAdapter.updateData(filtered)
        binding.textViewEmpty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun refreshMovies() {
        // Hides the grid and the empty text behind the shimmer. updateUI shows them again once the
        // fetch ends.
        binding.shimmerViewContainer.visibility = View.VISIBLE
        binding.shimmerViewContainer.startShimmer()
        binding.recyclerViewMovies.visibility = View.GONE
        binding.textViewEmpty.visibility = View.GONE
        fetchBongoMoviesFromFirestore()
    }

    private fun checkSubscriptionStatus() {
        val db = FirebaseFirestore.getInstance()
        // Prefers the stored device id and falls back to ANDROID_ID. If both are null, no listener
        // is added and the flag stays false.
        val dId = PrefsManager(requireContext()).getDeviceId() ?: Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID) ?: return
        subscriptionListener = db.collection("users").document(dId).addSnapshotListener { s, e ->
            if (e == null && s != null && s.exists()) {
                @Suppress("UNCHECKED_CAST")
                val p = s.get("activePackage") as? Map<String, Any> ?: run {
                    isSubscriptionActive = false
                    return@addSnapshotListener
                }
                val st = p["status"] as? String
                val ex = p["expiresAt"] as? Timestamp
                // For example, status "active" with expiresAt one day past gives false, and a
                // missing expiresAt also gives false. Expiry is checked only when a snapshot
                // arrives.
                isSubscriptionActive = (st == "active" && ex?.toDate()?.after(Date()) == true)
            }
        }
    }

    private fun fetchBongoMoviesFromFirestore() {
        // Skips restarting the shimmer when refreshMovies has already started it.
        if (binding.shimmerViewContainer.visibility != View.VISIBLE) {
             binding.shimmerViewContainer.visibility = View.VISIBLE
             binding.shimmerViewContainer.startShimmer()
        }
        
        // Because the list is cleared first, a failed fetch leaves it empty, and the failure path
        // then shows the empty message.
        allMovies.clear()

        FirebaseFirestore.getInstance().collection("movies")
            .get()
            .addOnSuccessListener { snapshot ->
                // Cleared again when the answer lands, so two refreshes in flight never add twice.
                allMovies.clear()
                for (doc in snapshot) {
                    val movie = doc.toMovieSafe()
                    
                    // A movie counts as Bongo if its source is "bongo" or its category mentions it
                    // in any case, for example "Bongo Drama".
                    val isBongo = movie.source.equals("bongo", ignoreCase = true) || 
                                  movie.category.contains("Bongo", ignoreCase = true) ||
                                  movie.category.contains("bongo", ignoreCase = true)
                    
                    // STRICT FILTER: Exclude any TMDB/API content
                    val isApi = movie.id.startsWith("tmdb_") || 
                                movie.category.equals("TMDB", ignoreCase = true) ||
                                movie.streamUrl.contains("vidlink.pro") ||
                                movie.streamUrl.contains("vidsrc")

                    // Both tests must pass, so a movie with source "bongo" but id "tmdb_42" is
                    // dropped.
                    if (isBongo && !isApi) {
                        allMovies.add(movie)
                    }
                }
                Log.d("BongoMoviesFragment", "Fetched ${allMovies.size} Bongo movies from Firestore.")
                
                if (allMovies.size > 1) {
                    // Puts the largest createdAt first, so the newest movies lead the grid.
                    allMovies.sortByDescending { it.createdAt }
                }
                
                updateUI(allMovies)
            }
            .addOnFailureListener { err ->
                Log.e("BongoMoviesFragment", "Firestore fetch failed: ${err.message}")
                updateUI(allMovies)
            }
    }

    private fun updateUI(movies: List<Movie>) {
        // The fetch callbacks can arrive after the fragment has left the screen, and they stop
        // here in that case.
        if (!isAdded || _binding == null) return
        binding.shimmerViewContainer.stopShimmer()
        binding.shimmerViewContainer.visibility = View.GONE
        binding.recyclerViewMovies.visibility = View.VISIBLE

        if (movies.isEmpty()) {
            binding.textViewEmpty.visibility = View.VISIBLE
            movieAdapter.updateData(emptyList())
        } else {
            binding.textViewEmpty.visibility = View.GONE
            movieAdapter.updateData(movies)
        }
        // A query typed before the answer landed still applies to the new list.
        filterMovies(binding.searchInput.text?.toString()?.trim() ?: "")
    }

    private fun handleMovieClick(movie: Movie) {
        val intent = Intent(requireContext(), MovieDetailsActivity::class.java).apply {
            putExtra("MOVIE_EXTRA", movie)
            // The flag is read at tap time, so it reflects the latest snapshot seen.
            putExtra("IS_PREMIUM", isSubscriptionActive)
        }
        startActivity(intent)
    }

    private fun setupRecyclerView() {
        // The adapter keeps its own list, so a search never shrinks allMovies.
        movieAdapter = MovieAdapter(mutableListOf()) { movie -> handleMovieClick(movie) }
        binding.recyclerViewMovies.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = movieAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener added in checkSubscriptionStatus. The next onViewCreated adds a
        // new one.
        subscriptionListener?.remove()
        _binding = null
    }
}
