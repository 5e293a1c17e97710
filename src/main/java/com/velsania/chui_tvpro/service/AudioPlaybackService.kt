/*
 * Plays media inside a MediaSessionService so audio can continue when no activity is in front.
 * Callers use the companion start and stop functions, and each call asynchronously binds a
 * MediaController to this service, then issues its commands on the main thread once connected.
 * Binding makes the system create the service. Its onCreate builds the ExoPlayer and MediaSession
 * that onGetSession hands to every controller. The service stops itself when the task is removed
 * while paused or empty, and onDestroy releases the player and session.
 */
package com.velsania.chui_tvpro.service

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.OptIn
import androidx.core.content.ContextCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.velsania.chui_tvpro.MainActivity

class AudioPlaybackService : MediaSessionService() {
    
    /**
     * Null before onCreate and after onDestroy; the session owns the player released in onDestroy.
     */
    private var mediaSession: MediaSession? = null

    companion object {
        private const val TAG = "AudioPlaybackService"

        /** The controller of the latest start; an earlier one is released when a new one binds. */
        private var startController: MediaController? = null

        /**
         * Start audio playback in the service.
         * Use this instead of ExoPlayer directly to ensure audio continues in background.
         */
        @OptIn(UnstableApi::class)
        fun start(context: Context, url: String, title: String?) {
            if (url.isBlank()) {
                android.util.Log.w(TAG, "start() called with blank URL")
                return
            }
            android.util.Log.d(TAG, "start() requested: title=$title, url=$url")
            
            val appCtx = context.applicationContext
            // The token names this service class, so building a controller from it binds to the
            // service and creates it if it is not running.
            val sessionToken = SessionToken(
                appCtx,
                ComponentName(appCtx, AudioPlaybackService::class.java)
            )
            val controllerFuture: ListenableFuture<MediaController> =
                MediaController.Builder(appCtx, sessionToken).buildAsync()
            
            // The listener runs on the main executor, so every controller command below is issued
            // from the main thread.
            controllerFuture.addListener({
                // get() throws if binding failed; the failure is logged and this start does
                // nothing further.
                val controller = try { controllerFuture.get() } catch (t: Throwable) { 
                    android.util.Log.e(TAG, "MediaController failed to bind", t)
                    null 
                }
                if (controller == null) return@addListener
                // Releases the previous start's controller so repeated starts do not keep several
                // connections open.
                startController?.release()
                startController = controller

                // A null or blank title falls back to a fixed name; for example, a title of " "
                // shows the fallback.
                val effectiveTitle = title?.takeIf { it.isNotBlank() } ?: "Velsania Max"
                android.util.Log.d(TAG, "controller resolved, setting media item: $url")

                val mediaItem = MediaItem.Builder()
                    .setUri(url)
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(effectiveTitle)
                            .setArtist("Velsania Max")
                            .build()
                    )
                    .build()

                // setMediaItem replaces any current playlist, so each start plays only the new
                // URL.
                controller.setMediaItem(mediaItem)
                controller.prepare()
                controller.play()
                
            }, ContextCompat.getMainExecutor(appCtx))
        }

        /**
         * Stop audio playback in the service.
         */
        @OptIn(UnstableApi::class)
        fun stop(context: Context) {
            val appCtx = context.applicationContext
            val sessionToken = SessionToken(
                appCtx,
                ComponentName(appCtx, AudioPlaybackService::class.java)
            )
            val controllerFuture: ListenableFuture<MediaController> =
                MediaController.Builder(appCtx, sessionToken).buildAsync()
            
            controllerFuture.addListener({
                // Binding failures here are ignored without logging.
                val controller = try { controllerFuture.get() } catch (_: Throwable) { null }
                if (controller == null) return@addListener

                // This controller exists only for the stop command and is released right after it.
                controller.stop()
                controller.release()
            }, ContextCompat.getMainExecutor(appCtx))
        }
    }

    @OptIn(UnstableApi::class)
    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate(): building player + session")

        // With handleAudioFocus true, the player reacts to other apps taking audio focus; noisy
        // handling pauses playback when the audio output becomes noisy, such as headphones being
        // unplugged.
        val player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .setUsage(C.USAGE_MEDIA)
                    .build(),
                /* handleAudioFocus= */ true,
            )
            .setHandleAudioBecomingNoisy(true)
            .build()
        
        val intent = Intent(this, MainActivity::class.java)
        // SINGLE_TOP reuses a MainActivity already on top instead of stacking a new one when the
        // session activity is launched.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Newer Android versions require FLAG_IMMUTABLE for PendingIntents; UPDATE_CURRENT
        // refreshes an existing matching intent rather than creating another.
        val activityPendingIntent = PendingIntent.getActivity(
            this, 
            0, 
            intent, 
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        mediaSession = MediaSession.Builder(this, player)
            .setSessionActivity(activityPendingIntent)
            .build()
        Log.d(TAG, "session created")
    }

    /**
     * Every caller gets the same session regardless of package; the result is null only outside
     * the onCreate–onDestroy window.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        Log.d(TAG, "onGetSession() requested by ${controllerInfo.packageName}")
        return mediaSession
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        val session = mediaSession
        if (session == null) {
            super.onTaskRemoved(rootIntent)
            return
        }

        val player = session.player
        // The service stops only if the player is not set to play or has no items, for example
        // when paused or never started, so audio that is playing survives the app being swiped
        // away.
        if (!player.playWhenReady || player.mediaItemCount == 0) {
            stopSelf()
        }
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy(): releasing session")
        // The player is released before the session, and clearing the field makes onGetSession
        // return null afterwards.
        mediaSession?.run {
            player.release()
            release()
            mediaSession = null
        }
        super.onDestroy()
    }
}
