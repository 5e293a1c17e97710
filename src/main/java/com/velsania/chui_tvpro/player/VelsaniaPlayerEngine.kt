/*
 * Wraps an ExoPlayer that plays HLS, DASH or MPEG-TS URLs, and can decrypt them with ClearKey when
 * a KID and key are supplied. initialize picks the container from the type string or the URL and
 * builds a media source over an OkHttp-backed data source factory that is created once. It builds
 * the player on its first call and starts a main-thread watchdog. The watchdog and the player
 * listener share the stall counter and the last seen position, and the listener resets both when
 * playback becomes ready. reload repeats the last initialize arguments, and release stops the
 * watchdog before freeing the player.
 */
package com.velsania.chui_tvpro.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.LocalMediaDrmCallback
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.exoplayer.util.EventLogger
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import kotlin.text.Charsets
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

/**
 * onPlaybackStateChanged receives Player.STATE_* values, onError receives player errors, and
 * onStallDetected fires when the watchdog sees the position stop moving.
 */
class VelsaniaPlayerEngine(
    private val context: Context,
    private val userAgentString: String?,
    private val onPlaybackStateChanged: (Int) -> Unit,
    private val onError: (PlaybackException) -> Unit,
    private val onStallDetected: () -> Unit,
    private val tokenProvider: ((String, (String) -> Unit) -> Unit)? = null 
) {
    /**
     * Null before the first initialize and after release; callers can read it but only this class
     * assigns it.
     */
    var exoPlayer: ExoPlayer? = null
        private set

    /**
     * The last initialize arguments, kept so reload can rebuild the same stream.
     */
    private var currentUrl: String? = null
    private var currentType: String = "hls"
    private var currentKid: String? = null
    private var currentKey: String? = null
    /**
     * Whether the live player was built for a ClearKey stream; a change on the next initialize
     * forces a new player.
     */
    private var wasDrmUsed: Boolean = false
    
    /**
     * Built lazily once and kept across release, so later players reuse the same HTTP client and
     * cookies.
     */
    private var dataSourceFactory: DataSource.Factory? = null
    private var httpDataSourceFactory: HttpDataSource.Factory? = null 
    private var eventLogger: EventLogger? = null
    /**
     * Consecutive watchdog ticks with an unchanged position; -1 in lastCheckedPosition means
     * nothing is recorded yet.
     */
    private var stallCheckCount = 0
    private val handler = Handler(Looper.getMainLooper())
    private var lastCheckedPosition: Long = -1L

    /**
     * Runs every 1.5 s. A non-DASH stream stuck at 42000 ms needs 4 equal ticks (about 6 s) before
     * onStallDetected, while a DASH stream still at 0 needs 20 ticks (about 30 s).
     */
    private val watchdogRunnable = object : Runnable {
        override fun run() {
            exoPlayer?.let { player ->
                if (player.playWhenReady && (player.playbackState == Player.STATE_READY || player.playbackState == Player.STATE_BUFFERING)) {
                    val currentPos = player.currentPosition
                    // Right after a reset the stored -1 never matches, so the else branch records
                    // the position and counting starts on the next tick.
                    if (currentPos == lastCheckedPosition) {
                        stallCheckCount++

                        val isDash = currentType.equals("dash", true) || currentType.equals("shaka", true) || currentUrl?.contains(".mpd", true) == true
                        
                        // DASH streams and streams that have not started yet get more checks before a stall is reported
                        val requiredStalls = if (currentPos == 0L && isDash) {
                             20 
                        } else if (currentPos == 0L || isDash) {
                            10 
                        } else {
                            4 
                        }

                        if (stallCheckCount >= requiredStalls) {
                            // Resetting here makes the callback fire once per full run of stalled
                            // ticks rather than on every tick after the threshold.
                            stallCheckCount = 0
                            onStallDetected() 
                        }
                    } else {
                        stallCheckCount = 0
                        lastCheckedPosition = currentPos
                    }
                } else stallCheckCount = 0
            }
            // Reposts itself even when exoPlayer is null; only stopWatchdog ends the loop.
            handler.postDelayed(this, 1500)
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            // Time spent preparing is not counted against the next stall check.
            if (state == Player.STATE_READY) {
                stallCheckCount = 0
                lastCheckedPosition = -1L
            }
            // The engine's callback, not this listener's own method of the same name.
            this@VelsaniaPlayerEngine.onPlaybackStateChanged(state)
        }
        override fun onPlayerError(error: PlaybackException) { onError(error) }
    }

    /**
     * restorePosition is in milliseconds; a value of 0 or less starts from the stream's default
     * position.
     */
    fun initialize(url: String, type: String = "hls", kid: String? = null, key: String? = null, restorePosition: Long = 0L) {
        val isDrmPresent = !kid.isNullOrEmpty() && !key.isNullOrEmpty()

        // The player's media source factory keeps the DRM provider from the call that built it, so
        // switching between clear and ClearKey streams rebuilds the player.
        if (exoPlayer != null && wasDrmUsed != isDrmPresent) {
            Log.d("VelsaniaPlayerEngine", "DRM context changed (was $wasDrmUsed, now $isDrmPresent). Recreating player.")
            release()
        }
        wasDrmUsed = isDrmPresent

        currentUrl = url
        currentType = type
        currentKid = kid
        currentKey = key
        
        val dsFactory = getOrCreateDataSourceFactory()
        // DASH is tested first, so a URL containing ".mpd" plays as DASH even when type is "hls".
        val isDash = type.equals("dash", true) || type.equals("shaka", true) || url.contains(".mpd", true)
        // With the default type "hls", every non-DASH URL counts as HLS; the MPEG-TS branch below
        // is reached only for another type and a URL without "m3u".
        val isHls = type.equals("hls", true) || url.contains("m3u8", true) || url.contains("m3u", true)
        
        Log.d("VelsaniaPlayerEngine", "Initializing player for ${if(isDash) "DASH" else "HLS"} stream. URL: $url")

        val mimeType: String? = if (isDash) { MimeTypes.APPLICATION_MPD } else if (isHls) { MimeTypes.APPLICATION_M3U8 } else if (url.contains(".ts", true) || url.contains("mpegts", true)) { MimeTypes.VIDEO_MP2T } else { null }

        val mediaItemBuilder = MediaItem.Builder().setUri(url)
        mimeType?.let { mediaItemBuilder.setMimeType(it) }

        var drmSessionManager: DrmSessionManager? = null
        if (isDrmPresent) {
            try {
                Log.d("VelsaniaPlayerEngine", "Configuring ClearKey DRM. Raw KID: $kid")

                // Dashes and spaces are removed, so a UUID-style KID becomes bare hex before the
                // check below.
                var finalKid = kid!!.replace("-", "").replace(" ", "").trim()
                var finalKey = key!!.replace("-", "").replace(" ", "").trim()

                // Hex values are converted only when both KID and key are valid hex
                val isHex = finalKid.matches(Regex("^[0-9A-Fa-f]+$")) && finalKid.length % 2 == 0 &&
                        finalKey.matches(Regex("^[0-9A-Fa-f]+$")) && finalKey.length % 2 == 0

                // JSON Web Keys carry base64url without padding; for example, 32 hex characters
                // become 16 bytes and then 22 base64url characters. Non-hex input is passed
                // through as already encoded.
                if (isHex) finalKid = Base64.encodeToString(hexStringToByteArray(finalKid), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
                if (isHex) finalKey = Base64.encodeToString(hexStringToByteArray(finalKey), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

                Log.d("VelsaniaPlayerEngine", "ClearKey generated B64 - KID: $finalKid")

                // A ClearKey JSON key set; LocalMediaDrmCallback returns these bytes as the
                // license response without any network request.
                val clearKeyJson = "{\"keys\":[{\"kty\":\"oct\",\"k\":\"$finalKey\",\"kid\":\"$finalKid\"}],\"type\":\"temporary\"}"
                
                val callback = LocalMediaDrmCallback(clearKeyJson.toByteArray(Charsets.UTF_8))
                // Clear video and audio tracks also go through DRM sessions, so streams that mix
                // clear and encrypted segments keep a single session path.
                drmSessionManager = DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(C.CLEARKEY_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                    .setMultiSession(true) 
                    .setUseDrmSessionsForClearContent(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO)
                    .build(callback)

                mediaItemBuilder.setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID).build())
            } catch (e: Exception) {
                // The error is only logged and setup carries on; if build did not finish,
                // drmSessionManager stays null and the default provider below is used.
                Log.e("VelsaniaPlayerEngine", "CRITICAL ERROR setting up DRM: ${e.message}", e)
            }
        }

        val mediaItem = mediaItemBuilder.build()
        
        val drmProvider = DefaultDrmSessionManagerProvider()
        httpDataSourceFactory?.let { drmProvider.setDrmHttpDataSourceFactory(it) }
        // A built manager is returned for every media item; otherwise the default provider sends
        // license requests through the HTTP factory.
        val drmSessionManagerProvider = drmSessionManager?.let { sm -> DrmSessionManagerProvider { _ -> sm } } ?: drmProvider

        // Used for the non-HLS, non-DASH branch and as the player's own factory.
        val mediaSourceFactory = DefaultMediaSourceFactory(dsFactory).setDrmSessionManagerProvider(drmSessionManagerProvider)

        val mediaSource = if (isDash) {
            DashMediaSource.Factory(dsFactory).setDrmSessionManagerProvider(drmSessionManagerProvider).createMediaSource(mediaItem)
        } else if (isHls) {
            // Chunkless preparation prepares from playlist attributes without loading media
            // segments first.
            HlsMediaSource.Factory(dsFactory).setDrmSessionManagerProvider(drmSessionManagerProvider).setAllowChunklessPreparation(true).createMediaSource(mediaItem)
        } else {
            mediaSourceFactory.createMediaSource(mediaItem)
        }

        // The player is built once; later calls reuse it and only swap the media source.
        if (exoPlayer == null) {
            // Buffers at least 2 s and at most 50 s, starts after 500 ms and resumes after a
            // rebuffer once 2 s is held; with no byte target, the time limits decide.
            val loadControl = DefaultLoadControl.Builder()
                .setAllocator(DefaultAllocator(true, 16384))
                .setBufferDurationsMs(2000, 50000, 500, 2000)
                .setTargetBufferBytes(C.LENGTH_UNSET)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build()

            // The 1.5 Mbit/s estimate drives the first track choice before any bandwidth has been
            // measured.
            val bandwidthMeter = DefaultBandwidthMeter.Builder(context).setInitialBitrateEstimate(1_500_000L).build()

            exoPlayer = ExoPlayer.Builder(context)
                .setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
                .apply {
                    addListener(playerListener)
                    val logger = EventLogger().also { eventLogger = it }
                    addAnalyticsListener(logger)
                    
                    val params = trackSelectionParameters.buildUpon().setForceLowestBitrate(false).build()
                    trackSelectionParameters = params
                }
        }

        // The seek is set before prepare, so loading begins at the restored position.
        exoPlayer?.apply {
            setMediaSource(mediaSource)
            if (restorePosition > 0) seekTo(restorePosition)
            prepare()
            playWhenReady = true 
            // Replaces any running watchdog; the first check comes 3 s later.
            startWatchdog()
        }
    }

    /**
     * Does nothing until initialize has stored a URL.
     */
    fun reload(restorePosition: Long = 0L) {
        currentUrl?.let { initialize(it, currentType, currentKid, currentKey, restorePosition) }
    }

    fun play() { exoPlayer?.playWhenReady = true }
    fun pause() { exoPlayer?.playWhenReady = false; exoPlayer?.pause() }
    /**
     * The watchdog stops before the player is freed, so no stall callback follows release; the
     * data source factory is kept.
     */
    fun release() { stopWatchdog(); exoPlayer?.removeListener(playerListener); exoPlayer?.release(); exoPlayer = null }
    /**
     * Both return 0 when there is no player; getDuration passes on C.TIME_UNSET while the player
     * does not know the duration.
     */
    fun getCurrentPosition(): Long = exoPlayer?.currentPosition ?: 0L
    fun getDuration(): Long = exoPlayer?.duration ?: 0L
    fun setVolume(volume: Float) { exoPlayer?.volume = volume }

    private fun getOrCreateDataSourceFactory(): DataSource.Factory {
        if (dataSourceFactory == null) {
            // Installs a process-wide cookie handler only if none exists; JavaNetCookieJar below
            // uses it, so cookies set by playlist responses go out with segment requests.
            if (CookieHandler.getDefault() == null) {
                val manager = CookieManager()
                manager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
                CookieHandler.setDefault(manager)
            }
            
            val defaultUA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
            // A null or empty user agent falls back to the desktop browser string.
            val ua = if (userAgentString.isNullOrEmpty()) defaultUA else userAgentString

            // A connection must open within 8 s, and each read must finish within 15 s.
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .followSslRedirects(true)
                .cookieJar(JavaNetCookieJar(CookieHandler.getDefault()))
                .build()

            // These headers go on every request this factory makes, including DRM license requests
            // made through the default provider.
            val baseHttpFactory = OkHttpDataSource.Factory(okHttpClient)
                .setUserAgent(ua)
                .setDefaultRequestProperties(mapOf(
                    "Referer" to "https://www.google.com/",
                    "Origin" to "https://www.google.com/",
                    "Connection" to "keep-alive",
                    "Accept" to "*/*",
                    "Accept-Language" to "en-US,en;q=0.9"
                ))
            
            httpDataSourceFactory = baseHttpFactory

            // The resolver hands every DataSpec and URI back unchanged.
            if (tokenProvider != null) {
                val resolvingFactory = ResolvingDataSource.Factory(baseHttpFactory, object : ResolvingDataSource.Resolver {
                    override fun resolveDataSpec(dataSpec: DataSpec): DataSpec {
                        return dataSpec
                    }

                    override fun resolveReportedUri(uri: Uri): Uri {
                        val path = uri.toString()
                        
                        if (path.contains(".m4s") || path.contains(".ts") || path.contains("cdntoken=")) {
                            return uri
                        }

                        return uri
                    }
                })
                // DefaultDataSource sends http(s) URIs to the given factory and handles local
                // schemes such as file, asset and content itself.
                dataSourceFactory = DefaultDataSource.Factory(context, resolvingFactory)
            } else {
                dataSourceFactory = DefaultDataSource.Factory(context, baseHttpFactory)
            }
        }
        return dataSourceFactory!!
    }

    /**
     * Removing first keeps at most one copy of the runnable queued.
     */
    private fun startWatchdog() { stopWatchdog(); handler.postDelayed(watchdogRunnable, 3000) }
    private fun stopWatchdog() { handler.removeCallbacks(watchdogRunnable) }

    /**
     * Expects an even-length hex string, which isHex ensures; each pair becomes one byte, so "1f"
     * yields 31.
     */
    private fun hexStringToByteArray(s: String): ByteArray {
        val len = s.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            data[i / 2] = ((Character.digit(s[i], 16) shl 4) + Character.digit(s[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }
}
