/*
 * Shows one story looked up by the slug passed in the launching intent, lists its chapters, and
 * plays a chapter by handing a text-to-speech stream URL to AudioPlaybackService. The intent's
 * title and cover are shown at once, then replaced by the loaded story. The subscription lookup
 * and the story load run as separate coroutines and may finish in either order. Both paths call
 * renderChapters with the current story and isSubscriptionActive, so the list ends up matching
 * whichever result arrives last. Playback may first detour through the notification permission
 * request, with pendingChapter carrying the chosen chapter across it.
 */
package com.velsania.chui_tvpro

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.Simulizi
import com.velsania.chui_tvpro.models.SimuliziChapter
import com.velsania.chui_tvpro.network.StreamUrls
import com.velsania.chui_tvpro.repo.AuthRepo
import com.velsania.chui_tvpro.repo.SimuliziRepo
import com.velsania.chui_tvpro.service.AudioPlaybackService
import com.velsania.chui_tvpro.utils.LocaleHelper
import kotlinx.coroutines.launch

class SimuliziDetailsActivity : AppCompatActivity() {

    private lateinit var titleView: TextView
    private lateinit var introView: TextView
    private lateinit var coverView: ImageView
    private lateinit var chaptersContainer: LinearLayout
    private lateinit var progress: ProgressBar
    private lateinit var emptyView: TextView

    /**
     * Set only when the load returns a non-null story; until then playChapter and
     * startChapterPlayback return without doing anything.
     */
    private var story: Simulizi? = null
    /**
     * Holds the chapter chosen while the permission dialog is open; the launcher callback plays it
     * and then clears it.
     */
    private var pendingChapter: SimuliziChapter? = null

    /** True if the user has an active package subscription (paid chapters unlocked). */
    internal var isSubscriptionActive: Boolean = false

    /**
     * Registered as a property initializer so registration happens before the activity is started,
     * as the Activity Result API requires.
     */
    private val notifPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (!granted) {
                Toast.makeText(this, R.string.radios_notif_permission_needed, Toast.LENGTH_LONG).show()
            }
            // Playback starts even when the permission is denied; the toast above is only a
            // notice.
            pendingChapter?.let { startChapterPlayback(it) }
            pendingChapter = null
        }

    /**
     * Wraps the base context with the stored language, so every getString call in this activity
     * uses that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = LocaleHelper.getStoredLanguage(newBase)
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simulizi_details)

        val toolbar = findViewById<Toolbar>(R.id.simulizi_details_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        titleView = findViewById(R.id.simulizi_title_view)
        introView = findViewById(R.id.simulizi_intro_view)
        coverView = findViewById(R.id.simulizi_cover_view)
        chaptersContainer = findViewById(R.id.simulizi_chapters_container)
        progress = findViewById(R.id.simulizi_details_loading)
        emptyView = findViewById(R.id.simulizi_details_empty)

        // A missing title extra shows as empty text until the loaded story supplies one.
        val initialTitle = intent.getStringExtra(EXTRA_TITLE) ?: ""
        titleView.text = initialTitle

        val initialCover = intent.getStringExtra(EXTRA_COVER)
        if (!initialCover.isNullOrBlank()) {
            Glide.with(this).load(initialCover).centerCrop().into(coverView)
        }

        val slug = intent.getStringExtra(EXTRA_SLUG).orEmpty()
        // A blank or missing slug closes the screen, and the return stops the repo init and both
        // loads from running.
        if (slug.isBlank()) { finish(); return }

        // The repo is initialised with the application context before loadDetails queries it.
        SimuliziRepo.init(applicationContext)
        loadSubscriptionState()
        loadDetails(slug)
    }

    /**
     * With no stored uid, or when the user lookup fails or returns nothing, the flag stays false
     * and paid chapters remain locked.
     */
    private fun loadSubscriptionState() {
        val uid = PrefsManager(this).uid
        if (uid.isBlank()) return
        lifecycleScope.launch {
            val user = AuthRepo.getUserById(uid).getOrNull() ?: return@launch
            isSubscriptionActive = user.activePackage?.isActiveNow() == true
            // Re-renders because the story may have loaded first, while the flag was still false.
            story?.let { renderChapters(it.chapters) }
        }
    }

    private fun loadDetails(slug: String) {
        // The chapter list and the message are hidden while loading, so an earlier error or list
        // does not linger.
        progress.visibility = View.VISIBLE
        chaptersContainer.visibility = View.GONE
        emptyView.visibility = View.GONE
        lifecycleScope.launch {
            val result = SimuliziRepo.getStoryBySlug(slug)
            progress.visibility = View.GONE
            // There are three outcomes: a null story shows the empty message, a story fills the
            // screen, and a failure shows the error text with the exception message or a generic
            // fallback.
            result.onSuccess { doc ->
                if (doc == null) {
                    emptyView.visibility = View.VISIBLE
                    emptyView.text = getString(R.string.simulizi_empty)
                    return@onSuccess
                }
                story = doc
                // A blank loaded title keeps the title taken from the intent.
                if (doc.title.isNotBlank()) titleView.text = doc.title
                introView.text = doc.intro
                if (doc.cover.isNotBlank()) {
                    Glide.with(this@SimuliziDetailsActivity).load(doc.cover).centerCrop().into(coverView)
                }
                renderChapters(doc.chapters)
            }.onFailure { e ->
                emptyView.visibility = View.VISIBLE
                emptyView.text = getString(R.string.simulizi_load_error, e.message ?: getString(R.string.common_unknown))
            }
        }
    }

    internal fun renderChapters(chapters: List<SimuliziChapter>) {
        // The list is cleared first so that a repeat call from loadSubscriptionState replaces rows
        // instead of duplicating them.
        chaptersContainer.removeAllViews()
        // With no chapters the container keeps the GONE visibility set in loadDetails.
        if (chapters.isEmpty()) return
        chaptersContainer.visibility = View.VISIBLE
        val inflater = layoutInflater
        chapters.forEach { ch ->
            val row = inflater.inflate(R.layout.item_simulizi_chapter, chaptersContainer, false)
            val openLayout = row.findViewById<View>(R.id.chapter_open_layout)
            val lockedLayout = row.findViewById<View>(R.id.chapter_locked_layout)
            val label = row.findViewById<TextView>(R.id.chapter_label)
            val text = row.findViewById<TextView>(R.id.chapter_text)
            val listen = row.findViewById<ImageButton>(R.id.chapter_listen)
            val buyBtn = row.findViewById<MaterialButton>(R.id.chapter_buy_package)

            // For example, status "paid" without a subscription shows the locked card, "paid" with
            // one shows the open card, and any other status is always open.
            if (ch.status == "paid" && !isSubscriptionActive) {
                // Show locked UI with subscription CTA
                openLayout.visibility = View.GONE
                lockedLayout.visibility = View.VISIBLE
                buyBtn.setOnClickListener {
                    startActivity(Intent(this, PackagesActivity::class.java))
                }
            } else {
                // Show normal open card
                openLayout.visibility = View.VISIBLE
                lockedLayout.visibility = View.GONE
                // The label is formatted from the chapter number, and startChapterPlayback reuses
                // the same string in the player title.
                label.text = getString(R.string.simulizi_chapter, ch.no)
                text.text = ch.text
                listen.setColorFilter(ContextCompat.getColor(this, R.color.accent_blue), PorterDuff.Mode.SRC_IN)
                listen.isEnabled = true
                listen.alpha = 1f
                listen.contentDescription = getString(R.string.simulizi_play_chapter)
                listen.setOnClickListener { playChapter(ch) }
            }
            chaptersContainer.addView(row)
        }
    }

    private fun playChapter(ch: SimuliziChapter) {
        story ?: return
        // A chapter with blank text cannot be spoken, so it gets a toast and no permission prompt.
        if (ch.text.isBlank()) {
            Toast.makeText(this, R.string.movie_link_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        // Ask for the notification permission first; playback starts
        // whether or not it is granted.
        if (needsNotifPermission()) {
            pendingChapter = ch
            notifPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            return
        }
        startChapterPlayback(ch)
    }

    private fun startChapterPlayback(ch: SimuliziChapter) {
        val doc = story ?: return
        Toast.makeText(this, R.string.simulizi_loading_audio, Toast.LENGTH_SHORT).show()
        // The chapter's text goes into the stream URL with language "sw", so the audio is produced
        // from the text rather than from a stored file.
        val ttsUrl = StreamUrls.tts(text = ch.text, lang = "sw")
        // For example, story "Mfano" and chapter 2 yield "Mfano • " followed by the formatted
        // chapter label.
        val stationSlug = doc.title +
            " • " +
            getString(R.string.simulizi_chapter, ch.no)
        AudioPlaybackService.start(
            context = this,
            url = ttsUrl,
            title = stationSlug,
        )
    }

    /**
     * Only API 33 and above has the runtime notification permission; on older versions this is
     * always false and playback starts directly.
     */
    private fun needsNotifPermission(): Boolean =
        Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED

    /**
     * These are the intent keys: the slug is required, while the title and cover are optional
     * placeholders shown before loading.
     */
    companion object {
        const val EXTRA_SLUG = "simulizi.slug"
        const val EXTRA_TITLE = "simulizi.title"
        const val EXTRA_COVER = "simulizi.cover"
    }
}
