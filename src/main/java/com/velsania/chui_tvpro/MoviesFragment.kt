/*
 * Shows a three-column grid of movies loaded from the Firestore "movies" collection, with a text
 * search over titles and a refresh button. onViewCreated sets up the grid, starts a live listener
 * on this device's user document, and fires the first fetch. Each fetch fills allMovies, which
 * updateUI passes to the adapter and then narrows by the current search text. The subscription
 * flag that the listener writes is read only when a movie is tapped, and it goes to the details
 * screen as an extra.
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
import com.velsania.chui_tvpro.adapters.MovieAdapter
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.databinding.FragmentMoviesBinding
import com.velsania.chui_tvpro.models.Movie
import com.velsania.chui_tvpro.models.toMovieSafe
import java.util.Date

class MoviesFragment : Fragment() {

    private var _binding: FragmentMoviesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, so callbacks that can arrive later must
     * check _binding first, as updateUI does.
     */
    private val binding get() = _binding!!

    private lateinit var movieAdapter: MovieAdapter
    private val allMovies = mutableListOf<Movie>()
    /**
     * Stays false until the listener reports an active, unexpired package, so a tap before the
     * first snapshot opens the details as non-premium.
     */
    private var isSubscriptionActive = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMoviesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        checkSubscriptionStatus()
        fetchMoviesFromFirestore()
        setupSearch()
        binding.btnRefresh.setOnClickListener { refreshMovies() }
    }

    private fun setupSearch() {
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterMovies(s?.toString()?.trim() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun filterMovies(query: String) {
        // Matching is a case-insensitive substring test on the trimmed query, so typing " star "
        // shows both "Lone Star" and "STARGATE"; an empty query shows every loaded movie.
        val filtered = if (query.isEmpty()) allMovies else allMovies.filter { it.title.contains(query, ignoreCase = true) }
        movieAdapter.updateData(filtered)
        binding.textViewEmpty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun refreshMovies() {
        binding.shimmerViewContainer.visibility = View.VISIBLE
        binding.shimmerViewContainer.startShimmer()
        binding.recyclerViewMovies.visibility = View.GONE
        binding.textViewEmpty.visibility = View.GONE
        fetchMoviesFromFirestore()
    }

    private fun checkSubscriptionStatus() {
        val db = FirebaseFirestore.getInstance()
        // Uses the stored device id, or the system ANDROID_ID if there is none; if both are null,
        // no listener is registered and the flag stays false.
        val deviceId = PrefsManager(requireContext()).getDeviceId() ?: Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID) ?: return
        db.collection("users").document(deviceId).addSnapshotListener { snapshot, e ->
            if (e != null || snapshot == null || !snapshot.exists()) return@addSnapshotListener
            val pkg = snapshot.get("activePackage") as? Map<*, *> ?: run { isSubscriptionActive = false; return@addSnapshotListener }
            val status = pkg["status"] as? String
            val expiry = (pkg["expiresAt"] as? Timestamp)?.toDate()
            // Both checks must pass. Status "active" with expiresAt in the future gives true. An
            // expired date gives false, and a missing or non-Timestamp expiresAt makes expiry
            // null, so the comparison is false.
            isSubscriptionActive = status == "active" && expiry?.after(Date()) == true
        }
    }

    private fun fetchMoviesFromFirestore() {
        // refreshMovies has already started the shimmer, so this starts it only for the first
        // load.
        if (binding.shimmerViewContainer.visibility != View.VISIBLE) {
            binding.shimmerViewContainer.visibility = View.VISIBLE
            binding.shimmerViewContainer.startShimmer()
        }
        // Cleared before each fetch, and again when its answer lands, so two refreshes in flight
        // never duplicate entries; on failure the empty list is shown.
        allMovies.clear()
        FirebaseFirestore.getInstance().collection("movies").get()
            .addOnSuccessListener { snapshot ->
                allMovies.clear()
                for (document in snapshot) {
                    val movie = document.toMovieSafe()
                    // Skips entries whose id starts with "tmdb_", whose category is TMDB in any
                    // letter case, or whose stream URL contains either of the two listed
                    // substrings.
                    if (!movie.id.startsWith("tmdb_") && !movie.category.equals("TMDB", ignoreCase = true) && !movie.streamUrl.contains("vidlink.pro") && !movie.streamUrl.contains("vidsrc")) {
                        allMovies.add(movie)
                    }
                }
                Log.d("MoviesFragment", "Fetched ${allMovies.size} movies from Firestore.")
                // Sorts newest first: createdAt values of 3, 9 and 5 come out in the order 9, 5,
                // 3.
                if (allMovies.size > 1) { allMovies.sortByDescending { it.createdAt } }
                updateUI(allMovies)
            }
            .addOnFailureListener { e ->
                Log.e("MoviesFragment", "Firestore fetch failed: ${e.message}")
                // allMovies was cleared before the request, so a failure shows the empty message
                // rather than stale results.
                updateUI(allMovies)
            }
    }

    private fun updateUI(movies: List<Movie>) {
        // The Firestore answer can arrive after the view is destroyed, and returning here avoids
        // touching a null binding.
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
            // Sends the flag as it is at tap time, not as it was when the list loaded.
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

    /**
     * Clearing the binding lets the views be released; updateUI checks for this null before
     * touching them.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
