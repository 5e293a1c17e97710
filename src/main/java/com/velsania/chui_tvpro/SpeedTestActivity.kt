/*
 * Runs a network speed test and turns the measured rate into streaming and download advice. A
 * button click starts runTest, which blocks overlapping runs with the testing flag, resets the
 * views and launches a coroutine on the lifecycle scope. The latency probe and the download trials
 * run on the IO dispatcher, and views are updated on the main thread between them. While it reads,
 * downloadOnce also pushes a live rate to the gauge through runOnUiThread. The final rate, rounded
 * to one decimal, picks icons and texts for three verdict rows, a quality label and a movie
 * download time, and then the results fade in.
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.velsania.chui_tvpro.utils.LocaleHelper
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeedTestActivity : AppCompatActivity() {

    /**
     * Wraps the base context in the stored language before any resources are resolved, so every
     * string fetched later comes from that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase)))
    }

    private lateinit var gaugeMbps: TextView
    private lateinit var phaseLabel: TextView
    private lateinit var pingRow: LinearLayout
    private lateinit var pingValue: TextView
    private lateinit var startBtn: MaterialButton
    private lateinit var resultsContainer: LinearLayout

    private lateinit var channelsIcon: ImageView
    private lateinit var channelsText: TextView
    private lateinit var moviesIcon: ImageView
    private lateinit var moviesText: TextView
    private lateinit var moviesBestQuality: TextView
    private lateinit var downloadIcon: ImageView
    private lateinit var downloadText: TextView
    private lateinit var downloadEta: TextView

    /**
     * Set at the start of runTest and cleared only at the end of its coroutine; while it is true,
     * further clicks return at once.
     */
    @Volatile private var testing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speed)

        val toolbar = findViewById<Toolbar>(R.id.speed_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        gaugeMbps = findViewById(R.id.speed_gauge_mbps)
        phaseLabel = findViewById(R.id.speed_phase)
        pingRow = findViewById(R.id.speed_ping_row)
        pingValue = findViewById(R.id.speed_ping_value)
        startBtn = findViewById(R.id.speed_start_btn)
        resultsContainer = findViewById(R.id.speed_results)

        channelsIcon = findViewById(R.id.channels_verdict_icon)
        channelsText = findViewById(R.id.channels_verdict_text)
        moviesIcon = findViewById(R.id.movies_verdict_icon)
        moviesText = findViewById(R.id.movies_verdict_text)
        moviesBestQuality = findViewById(R.id.movies_best_quality)
        downloadIcon = findViewById(R.id.download_verdict_icon)
        downloadText = findViewById(R.id.download_verdict_text)
        downloadEta = findViewById(R.id.download_eta)

        startBtn.setOnClickListener { runTest() }
    }

    private fun runTest() {
        // The click listener runs on the main thread, so this check and the set below cannot
        // interleave for two clicks.
        if (testing) return
        testing = true

        // Reset UI
        gaugeMbps.text = "0.0"
        pingRow.visibility = View.GONE
        resultsContainer.visibility = View.GONE
        startBtn.isEnabled = false
        startBtn.text = getString(R.string.speed_testing)
        phaseLabel.visibility = View.VISIBLE
        phaseLabel.text = getString(R.string.speed_phase_ping)
        // The pulse runs through both phases and is stopped only by clearAnimation after the
        // download.
        startPhasePulse(phaseLabel)

        lifecycleScope.launch {
            // ── Phase 1: Latency (5 GET requests, take the second-fastest) ────
            val ping = withContext(Dispatchers.IO) { measurePing() }
            pingValue.text = getString(R.string.speed_ping_value, ping)
            pingRow.visibility = View.VISIBLE

            // ── Phase 2: Download speed ───────────────────────────────────────
            phaseLabel.text = getString(R.string.speed_phase_download)
            val result = withContext(Dispatchers.IO) { measureDownload() }

            phaseLabel.clearAnimation()
            phaseLabel.visibility = View.GONE

            // Rounds to one decimal, e.g. 12.345 × 10 = 123.45, rounded to 123, then 12.3. The
            // gauge and the verdict thresholds both use this rounded value.
            val mbps = Math.round(result * 10.0) / 10.0
            // String.format without a locale uses the device default, so the decimal separator may
            // be a comma.
            gaugeMbps.text = "%.1f".format(mbps)

            // A zero rate, as when every trial fails, leaves the results hidden and the gauge at
            // 0.0.
            if (mbps > 0) showVerdicts(mbps)

            startBtn.isEnabled = true
            startBtn.text = getString(R.string.speed_again)
            testing = false
        }
    }

    // ── Latency ───────────────────────────────────────────────────────────────
    private fun measurePing(): Int {
        // Each request is timed from before the connection opens until the body is read, so
        // connection setup is included. A failed request is swallowed by runCatching, but its
        // elapsed time is still added.
        val times = ArrayList<Long>(5)
        repeat(5) { i ->
            val t0 = System.nanoTime()
            runCatching {
                // The timestamp and index make every URL distinct, so no cache can answer, and
                // bytes=0 asks for an empty body.
                val url = URL("$CF?bytes=0&t=${System.currentTimeMillis()}-$i")
                val conn = (url.openConnection() as HttpURLConnection).apply {
                    connectTimeout = CONNECT_TIMEOUT_MS
                    readTimeout    = CONNECT_TIMEOUT_MS
                    requestMethod  = "GET"
                    setRequestProperty("Cache-Control", "no-cache, no-store")
                }
                try {
                    // Reading the status forces the request to be sent and the headers to arrive.
                    conn.responseCode
                    conn.inputStream?.use { it.readBytes() }
                } finally {
                    conn.disconnect()
                }
            }
            times.add((System.nanoTime() - t0) / 1_000_000L)
        }
        // Sorted ascending, index 1 is the second fastest: [40, 35, 120, 38, 36] becomes [35, 36,
        // 38, 40, 120], giving 36 ms.
        times.sort()
        return (times.getOrNull(1) ?: times.firstOrNull() ?: 0L).toInt()
    }

    // ── Download ──────────────────────────────────────────────────────────────
    // One discarded warmup download, then timed trials whose bytes and time
    // are summed across all trials — one bad trial still averages with the
    // good one.
    private suspend fun measureDownload(): Double {
        // 1,000,000 bytes. The warmup still updates the live gauge, but its bytes and time are not
        // counted.
        runCatching { downloadOnce(1_000_000L) } // warmup — discarded

        var totalBytes = 0L
        var totalSecs  = 0.0
        for (size in TRIAL_SIZES) {
            // A failure caught inside downloadOnce returns (0, 0.0), which adds nothing; only
            // something thrown past it becomes null here.
            val result = runCatching { downloadOnce(size) }.getOrNull() ?: continue
            totalBytes += result.bytes
            totalSecs  += result.secs
            // A trial this slow skips the larger ones, so a slow line is not held for minutes.
            if (result.secs >= EARLY_STOP_SECS) break
        }

        // Avoids dividing by zero when every trial produced nothing.
        if (totalSecs <= 0.0 || totalBytes <= 0L) return 0.0
        // Bytes become megabits over the summed time, e.g. 10,000,000 bytes in 4 s plus 25,000,000
        // in 10 s gives 280 megabits / 14 s = 20 Mbps.
        return (totalBytes * 8.0) / 1_000_000.0 / totalSecs
    }

    // Invalid response code, IOException, etc. return a failed trial rather
    // than throwing — a dropped connection mid-test should count toward
    // totalBytes/totalSecs as "nothing downloaded", not discard any previous
    // trial's good data.
    private fun downloadOnce(bytes: Long): TrialResult {
        var conn: HttpURLConnection? = null
        var stream: InputStream? = null
        return try {
            val url = URL("$CF?bytes=$bytes&t=${System.currentTimeMillis()}")
            conn = (url.openConnection() as HttpURLConnection).apply {
                connectTimeout = CONNECT_TIMEOUT_MS
                readTimeout    = READ_TIMEOUT_MS
                requestMethod  = "GET"
                setRequestProperty("Cache-Control", "no-cache, no-store")
            }
            // A non-2xx status returns before the body is read; the finally block still
            // disconnects.
            if (conn.responseCode !in 200..299) return TrialResult(0, 0.0)
            stream = conn.inputStream
            // The clock starts after the headers arrive, so connection setup and server delay stay
            // out of the rate.
            val startNs  = System.nanoTime()
            val buf      = ByteArray(64 * 1024)
            var downloaded = 0L
            var lastUpdateNs = startNs

            var n: Int
            // read returns -1 at end of stream, which ends the loop.
            while (stream.read(buf).also { n = it } > 0) {
                downloaded += n
                val now = System.nanoTime()
                // The difference is converted to ms so the gauge refreshes at most every 150 ms.
                if ((now - lastUpdateNs) / 1_000_000L >= LIVE_UPDATE_INTERVAL_MS) {
                    lastUpdateNs = now
                    val elapsed = (now - startNs) / 1_000_000_000.0
                    if (elapsed > 0) {
                        // e.g. 3,000,000 bytes after 2 s gives 24 megabits / 2 = 12 Mbps on the
                        // gauge.
                        val liveMbps = downloaded * 8.0 / 1_000_000.0 / elapsed
                        // The loop runs on an IO thread, so the view update has to be posted to
                        // the main thread.
                        runOnUiThread {
                            gaugeMbps.text = "%.1f".format(liveMbps)
                        }
                    }
                }
            }
            val totalSecs = (System.nanoTime() - startNs) / 1_000_000_000.0
            TrialResult(downloaded, totalSecs)
        } catch (e: Exception) {
            Log.e("SpeedTestActivity", "trial failed: ${e.message}")
            TrialResult(0, 0.0)
        } finally {
            // Errors while closing are ignored so they cannot replace the result already being
            // returned.
            runCatching { stream?.close() }
            runCatching { conn?.disconnect() }
        }
    }

    // ── Verdicts ──────────────────────────────────────────────────────────────
    private fun showVerdicts(mbps: Double) {
        // With 4.0 Mbps, channels pass 2.0 (ok), movies pass 2.5 (ok) and downloads pass 3.5 (ok).
        if (mbps >= 5.0) setVerdict(channelsIcon, channelsText, R.drawable.ic_verdict_great, R.string.speed_channels_great)
        else if (mbps >= 2.0) setVerdict(channelsIcon, channelsText, R.drawable.ic_verdict_ok, R.string.speed_channels_ok)
        else setVerdict(channelsIcon, channelsText, R.drawable.ic_verdict_poor, R.string.speed_channels_poor)

        if (mbps >= 6.0) setVerdict(moviesIcon, moviesText, R.drawable.ic_verdict_great, R.string.speed_movies_great)
        else if (mbps >= 2.5) setVerdict(moviesIcon, moviesText, R.drawable.ic_verdict_ok, R.string.speed_movies_ok)
        else setVerdict(moviesIcon, moviesText, R.drawable.ic_verdict_poor, R.string.speed_movies_poor)
        // qualityLabel gives fixed English text that is placed into a localized string.
        moviesBestQuality.text = getString(R.string.speed_best_quality, qualityLabel(mbps))

        if (mbps >= 10.0) setVerdict(downloadIcon, downloadText, R.drawable.ic_verdict_great, R.string.speed_download_great)
        else if (mbps >= 3.5) setVerdict(downloadIcon, downloadText, R.drawable.ic_verdict_ok, R.string.speed_download_ok)
        else setVerdict(downloadIcon, downloadText, R.drawable.ic_verdict_poor, R.string.speed_download_poor)
        // e.g. 20 Mbps: 700 × 8 = 5600 megabits / 20 = 280 s, shown as 5 minutes.
        downloadEta.text = getString(R.string.speed_movie_eta, formatEta(mbps))

        // Starting fully transparent lets the view fade in over 280 ms instead of appearing at
        // once.
        resultsContainer.alpha = 0f
        resultsContainer.visibility = View.VISIBLE
        resultsContainer.animate().alpha(1f).setDuration(280).start()
    }

    private fun setVerdict(icon: ImageView, label: TextView, iconRes: Int, labelRes: Int) {
        icon.setImageResource(iconRes)
        label.setText(labelRes)
    }

    /**
     * Checked from the highest threshold down, so the first match wins; 13 Mbps gives Full HD
     * (1080p).
     */
    private fun qualityLabel(mbps: Double) = when {
        mbps >= 25.0 -> "4K Ultra HD"
        mbps >= 12.0 -> "Full HD (1080p)"
        mbps >= 6.0  -> "HD (720p)"
        mbps >= 2.5  -> "SD (480p)"
        else         -> "360p"
    }

    private fun formatEta(mbps: Double): String {
        // A rate of zero or less gives a dash instead of a division by zero.
        if (mbps <= 0) return "—"
        // Movie size in megabits divided by the rate gives seconds
        val secs = MOVIE_MB * 8 / mbps
        // Math.round on a Double returns a Long, hence toInt for the format argument; 280 / 60 =
        // 4.67 rounds to 5.
        return if (secs >= 60) getString(R.string.speed_min, Math.round(secs / 60).toInt())
               else            getString(R.string.speed_sec, Math.round(secs).toInt())
    }

    private fun startPhasePulse(view: TextView) {
        // Fades between 40% and full opacity every 600 ms and reverses forever, until
        // clearAnimation in runTest.
        val anim = AlphaAnimation(0.4f, 1f).apply {
            duration = 600
            repeatMode  = android.view.animation.Animation.REVERSE
            repeatCount = android.view.animation.Animation.INFINITE
        }
        view.startAnimation(anim)
    }

    /**
     * One trial's byte count and seconds; (0, 0.0) marks a failed trial.
     */
    private data class TrialResult(val bytes: Long, val secs: Double)

    companion object {
        /**
         * The bytes query parameter sets the size of the returned body.
         */
        private const val CF             = "https://speed.cloudflare.com/__down"
        private const val MOVIE_MB       = 700.0
        /**
         * Also used as the read timeout of the latency probe.
         */
        private const val CONNECT_TIMEOUT_MS = 10_000
        /**
         * A read that stalls longer than this throws, and the trial counts as failed.
         */
        private const val READ_TIMEOUT_MS    = 30_000
        private const val LIVE_UPDATE_INTERVAL_MS = 150L

        // Sizes in bytes of the timed trials; they run until one takes
        // EARLY_STOP_SECS or longer, and the totals are aggregated.
        private val TRIAL_SIZES = listOf(10_000_000L, 25_000_000L)
        /**
         * With two sizes, only the first trial can trigger the stop; a 10 MB trial taking 8 s or
         * more skips the 25 MB one.
         */
        private const val EARLY_STOP_SECS = 8.0
    }
}
