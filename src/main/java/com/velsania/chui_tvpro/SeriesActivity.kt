/*
 * Shows a searchable three-column grid of series read from the Firestore movies collection,
 * keeping only active entries whose category is Series. onCreate wires the toolbar and adapter,
 * then starts the search watcher, a subscription lookup and the catalogue load, and the two
 * Firestore reads run independently. allSeries holds the full newest-first list, while
 * visibleSeries is the list the grid shows, refilled by filterSeries. Tapping an item opens
 * MovieDetailsActivity with that movie and the current subscription flag.
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.adapters.MovieAdapter
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.Movie
import com.velsania.chui_tvpro.models.toMovieSafe
import com.velsania.chui_tvpro.utils.ErrorMessages
import com.velsania.chui_tvpro.utils.LocaleHelper

import java.util.Date

class SeriesActivity : AppCompatActivity() {

    private lateinit var recycler: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var emptyView: TextView
    private lateinit var searchInput: EditText
    private lateinit var adapter: MovieAdapter

    private val allSeries = mutableListOf<Movie>()
    /**
     * Passed to MovieAdapter at creation and only changed in place by filterSeries, which notifies
     * the adapter afterwards.
     */
    private val visibleSeries = mutableListOf<Movie>()

    /**
     * Stays false until the subscription lookup succeeds, so a series opened before that answer
     * arrives is sent with IS_PREMIUM false.
     */
    private var isSubscriptionActive = false

    /**
     * Applies the stored language to the base context before anything is inflated, so resources
     * resolve in that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val locale = LocaleHelper.getStoredLanguage(newBase)
        super.attachBaseContext(LocaleHelper.setLocale(newBase, locale))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series)

        val toolbar = findViewById<Toolbar>(R.id.series_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        recycler = findViewById(R.id.series_list)
        progress = findViewById(R.id.series_loading)
        emptyView = findViewById(R.id.series_empty)
        searchInput = findViewById(R.id.series_search_input)

        adapter = MovieAdapter(visibleSeries) { movie ->
            openDetails(movie)
        }
        recycler.layoutManager = GridLayoutManager(this, 3)
        recycler.adapter = adapter

        // The watcher is registered before loading starts, and loadSeries later reapplies any text
        // already typed once data arrives.
        setupSearch()
        checkSubscription()
        loadSeries()
    }

    private fun setupSearch() {
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterSeries(s?.toString()?.trim() ?: "")
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    /**
     * Matches a case-insensitive substring of the title, so "the" matches "Breaking The Ice". An
     * empty query shows every loaded series. The empty view and the grid are toggled so exactly
     * one is visible.
     */
    private fun filterSeries(query: String) {
        val source = if (query.isEmpty()) allSeries else allSeries.filter {
            it.title.contains(query, ignoreCase = true)
        }
        visibleSeries.clear()
        visibleSeries.addAll(source)
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (visibleSeries.isEmpty()) View.VISIBLE else View.GONE
        recycler.visibility = if (visibleSeries.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun checkSubscription() {
        // Uses the saved device id, falling back to the platform ANDROID_ID. If both are null the
        // lookup is skipped and the flag stays false.
        val deviceId = PrefsManager(this).getDeviceId()
            ?: Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            ?: return

        FirebaseFirestore.getInstance()
            .collection("users")
            .document(deviceId)
            .get()
            .addOnSuccessListener { snapshot ->
                val activePackage = snapshot.get("activePackage") as? Map<*, *> ?: return@addOnSuccessListener
                val status = activePackage["status"] as? String
                val expiresAt = (activePackage["expiresAt"] as? Timestamp)?.toDate()
                // Active only when status is exactly "active" and expiresAt lies in the future. A
                // missing or non-Timestamp expiry counts as inactive.
                isSubscriptionActive = status == "active" && expiresAt?.after(Date()) == true
            }
    }

    private fun loadSeries() {
        progress.visibility = View.VISIBLE
        recycler.visibility = View.GONE
        emptyView.visibility = View.GONE

        FirebaseFirestore.getInstance().collection("movies")
            .get()
            .addOnSuccessListener { snapshot ->
                allSeries.clear()
                for (doc in snapshot) {
                    val movie = doc.toMovieSafe()
                    // Category matching ignores case, so "series" and "SERIES" both qualify.
                    val isSeries = movie.category.equals("Series", ignoreCase = true)
                    // Entries with a "tmdb_" id or a vidlink.pro stream are left out of this list
                    val isTmdbDoc = movie.id.startsWith("tmdb_") || movie.streamUrl.contains("vidlink.pro")
                    if (movie.isActive && isSeries && !isTmdbDoc) allSeries.add(movie)
                }
                // Newest createdAt comes first, and filtering keeps this order.
                allSeries.sortByDescending { it.createdAt }
                progress.visibility = View.GONE
                if (allSeries.isEmpty()) {
                    emptyView.visibility = View.VISIBLE
                } else {
                    // Reapplies any query typed while loading instead of showing the unfiltered
                    // list.
                    filterSeries(searchInput.text?.toString()?.trim() ?: "")
                }
            }
            .addOnFailureListener { err ->
                progress.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                // The error reuses the empty view, filling series_load_error with a readable form
                // of the exception.
                emptyView.text = getString(
                    R.string.series_load_error,
                    ErrorMessages.friendly(this, err)
                )
            }
    }

    private fun openDetails(movie: Movie) {
        val intent = Intent(this, MovieDetailsActivity::class.java).apply {
            putExtra("MOVIE_EXTRA", movie)
            // Sends the flag as it stands when the item is tapped.
            putExtra("IS_PREMIUM", isSubscriptionActive)
        }
        startActivity(intent)
    }
}
