/*
 * Shows a two-column grid of stories fetched from SimuliziRepo, with a search box that filters
 * them by title on the device, and opens a details screen for a tapped story. onCreate wires the
 * views and the search watcher, initialises the repo and then calls load. load fetches in a
 * coroutine, stores the result in allStories and reapplies whatever search text is present.
 * applyFilter always starts from allStories, so every query filters the full list rather than the
 * previous result.
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsania.chui_tvpro.adapters.SimuliziAdapter
import com.velsania.chui_tvpro.models.Simulizi
import com.velsania.chui_tvpro.repo.SimuliziRepo
import com.velsania.chui_tvpro.utils.ErrorMessages
import com.velsania.chui_tvpro.utils.LocaleHelper
import kotlinx.coroutines.launch

class SimuliziActivity : AppCompatActivity() {

    /**
     * Taps on grid items are routed to onClick.
     */
    private val adapter = SimuliziAdapter(false) { onClick(it) }
    private lateinit var recycler: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var emptyView: TextView

    /**
     * Full unfiltered list that each filter pass starts from. It stays empty until a load
     * succeeds, so a search typed earlier finds nothing until the load applies it.
     */
    private var allStories: List<Simulizi> = emptyList()

    /**
     * Wraps the base context in the stored language before onCreate inflates the layout, so
     * strings resolve in that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simulizi)

        val toolbar = findViewById<Toolbar>(R.id.simulizi_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        recycler = findViewById(R.id.simulizi_list)
        progress = findViewById(R.id.simulizi_loading)
        emptyView = findViewById(R.id.simulizi_empty)

        recycler.layoutManager = GridLayoutManager(this, 2)
        recycler.adapter = adapter

        findViewById<EditText>(R.id.search_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Refilters on every keystroke; null text becomes an empty query, which shows the
                // full list.
                applyFilter(s?.toString().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Initialises the repo before load, so getStories is only called after init.
        SimuliziRepo.init(applicationContext)
        load()
    }

    private fun load() {
        progress.visibility = View.VISIBLE
        recycler.visibility = View.GONE
        emptyView.visibility = View.GONE
        // The coroutine is tied to the activity lifecycle and is cancelled when the activity is
        // destroyed; view updates after getStories happen inside it.
        lifecycleScope.launch {
            val result = SimuliziRepo.getStories()
            progress.visibility = View.GONE
            result.fold(
                onSuccess = { stories ->
                    allStories = stories
                    if (stories.isEmpty()) {
                        emptyView.visibility = View.VISIBLE
                        emptyView.setText(R.string.simulizi_empty)
                    } else {
                        recycler.visibility = View.VISIBLE
                        adapter.submitList(stories)
                    }
                    applyFilter(findViewById<EditText>(R.id.search_input).text.toString())
                },
                onFailure = { t ->
                    emptyView.visibility = View.VISIBLE
                    emptyView.text = getString(
                        R.string.simulizi_load_error,
                        ErrorMessages.friendly(this@SimuliziActivity, t)
                    )
                }
            )
        }
    }

    private fun applyFilter(q: String) {
        // Trims and lowercases the query, so " NIGHT " becomes "night" and matches the title "The
        // Night Road".
        val needle = q.trim().lowercase()
        val filtered = if (needle.isEmpty()) allStories
        else allStories.filter { it.title.lowercase().contains(needle) }
        adapter.submitList(filtered)
        // An empty result hides the grid and shows the empty message, whether the list or the
        // query caused it.
        if (filtered.isEmpty()) {
            recycler.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            emptyView.setText(R.string.simulizi_empty)
        } else {
            recycler.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    private fun onClick(item: Simulizi) {
        // The extras use plain string keys, so the screen that reads them must use the same
        // literals.
        startActivity(Intent(this, SimuliziDetailsActivity::class.java).apply {
            putExtra("simulizi.slug", item.slug)
            putExtra("simulizi.title", item.title)
            putExtra("simulizi.cover", item.cover)
        })
    }
}
