/*
 * Shows a searchable list of radio stations and starts audio playback of the chosen one through a
 * background service. onCreate wires the views and the search box, then loads stations from
 * RadioRepo in a coroutine. Stations with blank URLs are dropped, and the current search text is
 * reapplied, so text typed during loading still filters the result. allRadios keeps the full
 * loaded list, and every filter pass reads from it rather than from the adapter. On Android 13 or
 * later, a tap without notification permission parks the station in pendingRadio and asks for
 * permission; the result callback then plays it whether or not permission was granted.
 */
package com.velsania.chui_tvpro

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsania.chui_tvpro.adapters.RadiosAdapter
import com.velsania.chui_tvpro.models.Radio
import com.velsania.chui_tvpro.network.StreamUrls
import com.velsania.chui_tvpro.repo.RadioRepo
import com.velsania.chui_tvpro.service.AudioPlaybackService
import com.velsania.chui_tvpro.utils.ErrorMessages
import com.velsania.chui_tvpro.utils.LocaleHelper
import kotlinx.coroutines.launch

class RadiosActivity : AppCompatActivity() {

    /**
     * The click callback is a bound reference to onRadioClicked, so every row tap goes through the
     * permission check before playback.
     */
    private val adapter = RadiosAdapter(this::onRadioClicked)
    private lateinit var recycler: RecyclerView
    private lateinit var search: EditText
    private lateinit var progress: ProgressBar
    private lateinit var emptyView: TextView

    private var allRadios: List<Radio> = emptyList()
    /**
     * Set only while the permission dialog is open; the launcher callback reads it and then clears
     * it.
     */
    private var pendingRadio: Radio? = null

    /**
     * Registered in a field initializer because activity result launchers must be registered
     * before the activity is started.
     */
    private val notifPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (!granted) Toast.makeText(this, R.string.radios_notif_permission_needed, Toast.LENGTH_LONG).show()
        // Playback goes ahead even when permission is denied; a denial only adds the toast.
        pendingRadio?.let { startPlayback(it) }
        pendingRadio = null
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the stored language before anything is inflated, so strings
        // and layouts resolve in that locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radios)

        val toolbar = findViewById<Toolbar>(R.id.radios_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        recycler = findViewById(R.id.radios_list)
        search = findViewById(R.id.search_input)
        progress = findViewById(R.id.radios_loading)
        emptyView = findViewById(R.id.radios_empty)

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filters on every keystroke; the query is trimmed, so input made only of spaces
                // shows the full list.
                applyFilter(s?.toString()?.trim().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        RadioRepo.init(applicationContext)
        loadRadios()
    }

    private fun loadRadios() {
        progress.visibility = View.VISIBLE
        recycler.visibility = View.GONE
        emptyView.visibility = View.GONE
        // The coroutine belongs to lifecycleScope, so it is cancelled with the activity and its
        // view updates do not run after destruction.
        lifecycleScope.launch {
            RadioRepo.getRadios().fold(
                onSuccess = { list ->
                    progress.visibility = View.GONE
                    allRadios = list.filter { it.url.isNotBlank() }
                    applyFilter(search.text?.toString()?.trim().orEmpty())
                },
                onFailure = { e ->
                    progress.visibility = View.GONE
                    emptyView.visibility = View.VISIBLE
                    emptyView.text = getString(R.string.radios_load_error, ErrorMessages.friendly(this@RadiosActivity, e))
                }
            )
        }
    }

    /**
     * Matches case-insensitively on name, country or any tag, by substring; for example, the query
     * "jazz" matches a station tagged "Smooth Jazz".
     */
    private fun applyFilter(query: String) {
        val filtered = if (query.isBlank()) allRadios
        else allRadios.filter { r ->
            r.name.contains(query, ignoreCase = true) ||
                r.country.contains(query, ignoreCase = true) ||
                r.tags.any { it.contains(query, ignoreCase = true) }
        }
        // An empty result hides the list but leaves the adapter's previous items in place, and the
        // empty text replaces any earlier load error message.
        if (filtered.isEmpty()) {
            recycler.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            emptyView.setText(R.string.radios_empty)
        } else {
            emptyView.visibility = View.GONE
            recycler.visibility = View.VISIBLE
            adapter.submitList(filtered)
        }
    }

    private fun onRadioClicked(radio: Radio) {
        if (needsNotifPermission()) {
            pendingRadio = radio
            notifPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            return
        }
        startPlayback(radio)
    }

    private fun startPlayback(radio: Radio) {
        // Trimmed first so that a leading space does not push an https URL into the rewrite
        // branch.
        val url = radio.url.trim()
        // Las URLs que no vienen en https se reescriben via StreamUrls.radioStream;
        // las que ya vienen en https se mantienen.
        val playUrl = if (url.startsWith("https://", ignoreCase = true)) {
            url
        } else {
            StreamUrls.radioStream(url)
        }
        AudioPlaybackService.start(this, playUrl, radio.name)
    }

    private fun needsNotifPermission(): Boolean {
        // Below API 33 (TIRAMISU) posting notifications needs no runtime permission, so taps play
        // immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return false
        return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
    }
}
