/*
 * Reads the stream, title, optional episode list and start index from the intent, builds a
 * VelsaniaPlayerEngine, and asks PaywallGuard.forPlayer whether to play freely, play under a trial
 * or show the paywall. The first item starts through start and later episodes through playEpisode;
 * both reuse the one engine and bind its exoPlayer to the view. The trial timer and the paywall's
 * visibility are shared state: showPaywall cancels the timer and pauses the engine, and a visible
 * paywall stops playEpisode. onStop pauses unless in picture-in-picture, and onDestroy cancels the
 * timer and releases the engine.
 */
package com.velsania.chui_tvpro

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Rational
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.Episode
import com.velsania.chui_tvpro.player.VelsaniaPlayerEngine
import com.velsania.chui_tvpro.utils.LocaleHelper
import com.velsania.chui_tvpro.utils.PaywallGuard
import com.velsania.chui_tvpro.utils.PaywallState
import kotlinx.coroutines.launch

/**
 * Plays a channel, movie, episode or trending clip through [VelsaniaPlayerEngine]. Content that is
 * neither free nor covered by an active package plays [PaywallGuard]'s trial, then the paywall; a
 * paywall hit blocks further trials for 24 hours.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var playerView: PlayerView
    private lateinit var titleView: TextView
    private lateinit var trialTimer: TextView
    private lateinit var paywall: View
    private lateinit var loading: ProgressBar
    private lateinit var nextEpisode: Button
    /**
     * Built once in onCreate and released in onDestroy; initialize is called on it again for each
     * episode.
     */
    private lateinit var engine: VelsaniaPlayerEngine

    /**
     * From the EPISODES_LIST extra, empty when absent; episodeIndex indexes it and starts at
     * EPISODE_INDEX, default 0.
     */
    private var episodes: List<Episode> = emptyList()
    private var episodeIndex = 0
    /**
     * The running trial countdown, or null when no trial has started.
     */
    private var trial: CountDownTimer? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        playerView = findViewById(R.id.player_view)
        titleView = findViewById(R.id.tv_player_title)
        trialTimer = findViewById(R.id.tv_trial_timer)
        paywall = findViewById(R.id.paywall_container)
        loading = findViewById(R.id.loading_progress)
        nextEpisode = findViewById(R.id.btn_next_episode)

        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_go_back).setOnClickListener { finish() }
        // Pay now opens the packages screen and closes the player.
        findViewById<View>(R.id.btn_pay_now).setOnClickListener {
            startActivity(Intent(this, PackagesActivity::class.java))
            finish()
        }
        // The picture-in-picture control may be absent from the player layout, hence the safe
        // call.
        playerView.findViewById<View>(R.id.exo_pip)?.setOnClickListener { enterPip() }
        nextEpisode.setOnClickListener { playEpisode(episodeIndex + 1) }

        @Suppress("DEPRECATION")
        episodes = intent.getParcelableArrayListExtra<Episode>("EPISODES_LIST").orEmpty()
        episodeIndex = intent.getIntExtra("EPISODE_INDEX", 0)
        titleView.text = intent.getStringExtra("STREAM_TITLE").orEmpty()

        engine = VelsaniaPlayerEngine(
            context = this,
            userAgentString = intent.getStringExtra("USER_AGENT"),
            onPlaybackStateChanged = { state -> onState(state) },
            onError = {
                loading.visibility = View.GONE
                Toast.makeText(this, R.string.player_content_unavailable, Toast.LENGTH_LONG).show()
            },
            onStallDetected = { engine.reload(engine.getCurrentPosition()) }
        )
        // Sets the next-episode button from the list and start index before any playback.
        refreshNextEpisode()
        decideAndPlay()
    }

    /** Free content and an active package play at once; anything else plays the trial first. */
    private fun decideAndPlay() {
        lifecycleScope.launch {
            // The decision is asynchronous, and the activity may be finishing by the time it
            // returns, in which case nothing plays.
            val state = PaywallGuard.forPlayer(this@PlayerActivity, intent)
            if (isFinishing || isDestroyed) return@launch
            // A trial of 0 or fewer seconds goes straight to the paywall; a positive trial starts
            // playback and the countdown together; pay-per-view shows the paywall, and every other
            // state plays without a timer.
            when (state) {
                is PaywallState.TrialRequired ->
                    if (state.trialSeconds <= 0) showPaywall() else { start(); startTrial(state.trialSeconds) }
                is PaywallState.PayPerView -> showPaywall()
                else -> start()
            }
        }
    }

    private fun start() {
        loading.visibility = View.VISIBLE
        engine.initialize(
            url = intent.getStringExtra("STREAM_URL").orEmpty(),
            type = intent.getStringExtra("TYPE")?.takeIf { it.isNotBlank() } ?: "hls",
            kid = intent.getStringExtra("KID"),
            key = intent.getStringExtra("KEY")
        )
        // The view is bound to the engine's exoPlayer as it stands after initialize.
        playerView.player = engine.exoPlayer
    }

    private fun startTrial(seconds: Int) {
        trialTimer.visibility = View.VISIBLE
        // Counts down in one-second ticks from seconds × 1000 ms.
        trial = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(left: Long) {
                // Rounds milliseconds up to whole seconds: 29,400 ms left shows "30s", 1 ms shows
                // "1s".
                trialTimer.text = "${(left + 999) / 1000}s"
            }
            override fun onFinish() {
                // Only a trial that runs out records a hit; the zero-second and pay-per-view paths
                // show the paywall without recording one.
                PrefsManager(this@PlayerActivity).recordPaywallHit()
                showPaywall()
            }
        }.start()
    }

    private fun showPaywall() {
        // Cancelling a finished timer does nothing, so onFinish and the direct paywall paths can
        // share this method.
        trial?.cancel()
        // Paused, not released, so the engine stays alive until onDestroy.
        engine.pause()
        trialTimer.visibility = View.GONE
        loading.visibility = View.GONE
        paywall.visibility = View.VISIBLE
    }

    private fun onState(state: Int) {
        loading.visibility = if (state == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
        // When an item ends and another episode follows, it plays automatically; the last episode
        // simply ends.
        if (state == Player.STATE_ENDED && episodeIndex + 1 < episodes.size) playEpisode(episodeIndex + 1)
    }

    private fun playEpisode(index: Int) {
        // An index past the list's end is ignored, so neither the button nor auto-advance can run
        // off the list.
        val ep = episodes.getOrNull(index) ?: return
        // Once the paywall shows, no further episode starts by button or by auto-advance.
        if (paywall.visibility == View.VISIBLE) return
        episodeIndex = index
        // A blank or missing episode title falls back to the series title formatted with the
        // episode's ep value.
        titleView.text = ep.title?.takeIf { it.isNotBlank() }
            ?: getString(R.string.episode_title_format, intent.getStringExtra("STREAM_TITLE").orEmpty(), ep.ep)
        // The episode's type falls back to the intent's TYPE, then to "hls".
        engine.initialize(ep.url, ep.type ?: intent.getStringExtra("TYPE") ?: "hls")
        playerView.player = engine.exoPlayer
        refreshNextEpisode()
    }

    private fun refreshNextEpisode() {
        // Visible while another episode follows: with 3 episodes it shows at index 1 and hides at
        // index 2.
        nextEpisode.visibility = if (episodeIndex + 1 < episodes.size) View.VISIBLE else View.GONE
    }

    private fun enterPip() {
        // Picture-in-picture needs API 26 or later and the device feature; otherwise only a toast
        // is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).build())
        } else {
            Toast.makeText(this, R.string.player_pip_unsupported, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen pauses playback, except while in picture-in-picture mode.
        if (!isInPictureInPictureMode) engine.pause()
    }

    override fun onDestroy() {
        // The timer is cancelled before release, so its onFinish cannot reach a released engine.
        trial?.cancel()
        engine.release()
        super.onDestroy()
    }
}
