/*
 * Sets up app-wide services at process start, each in its own runCatching block so one failing
 * step does not stop the ones after it; every step and failure is recorded through
 * CrashLogger.boot markers. The order is fixed: crash logging first, then the Firestore cache
 * settings, then push setup, then the repository init calls. Only after that does a background
 * coroutine on appScope warm the main catalogues. That coroutine runs on IO threads under a
 * SupervisorJob and is not awaited, so onCreate returns without waiting for it.
 */
package com.velsania.chui_tvpro

import android.app.Application
import com.velsania.chui_tvpro.utils.CrashLogger
import kotlinx.coroutines.launch

/** Application entry. Initialises Firestore caching, OneSignal and the
 *  repository singletons, then pre-warms the main catalogues in the
 *  background.
 */
class MainApplication : Application() {

    override fun onCreate() {
        // Installed before super.onCreate(), so markers from the very first step onward go through
        // the logger.
        CrashLogger.install(this)
        CrashLogger.boot(this, "APP_ONCREATE_START")
        super.onCreate()
        CrashLogger.boot(this, "APP_ONCREATE_POST_SUPER")

        // ── Firestore persistent disk cache, 100 MB ──────────────
        runCatching {
            com.google.firebase.FirebaseApp.initializeApp(this)
            // Firestore settings can only be applied before the instance is first used, so this
            // must stay ahead of the repo init and pre-warm below. The cache size works out to 100
            // × 1024 × 1024 = 104,857,600 bytes.
            val settings = com.google.firebase.firestore.FirebaseFirestoreSettings.Builder()
                .setLocalCacheSettings(
                    com.google.firebase.firestore.PersistentCacheSettings.newBuilder()
                        .setSizeBytes(100L * 1024L * 1024L)
                        .build()
                )
                .build()
            com.google.firebase.firestore.FirebaseFirestore.getInstance()
                .firestoreSettings = settings
            CrashLogger.boot(this, "APP_FIRESTORE_CACHE_100MB")
        }.onFailure { e ->
            CrashLogger.boot(this, "APP_FIRESTORE_CACHE_FAIL: " +
                "${e.javaClass.simpleName}: ${e.message}")
        }

        // ── OneSignal ────────────────────────────────────────────
        runCatching {
            com.onesignal.OneSignal.Debug.logLevel = com.onesignal.debug.LogLevel.VERBOSE
            // A null oneSignalId from the saved preferences falls back to the literal ID.
            val oneSignalAppId = com.velsania.chui_tvpro.data.PrefsManager(this)
                .oneSignalId ?: "YOUR_ONESIGNAL_APP_ID"
            com.onesignal.OneSignal.initWithContext(this, oneSignalAppId)
            CrashLogger.boot(this, "APP_ONESIGNAL_OK")
        }.onFailure {
            CrashLogger.boot(this, "APP_ONESIGNAL_FAIL: " +
                "${it.javaClass.simpleName}: ${it.message}")
        }

        // ── Initialize repos (manual init) ───────────────────────
        runCatching {
            // Each repo needs init before the pre-warm getters below run; if one throws, the later
            // ones in this block are skipped.
            com.velsania.chui_tvpro.repo.ContentRepo.init(this)
            com.velsania.chui_tvpro.repo.GameRepo.init(this)
            com.velsania.chui_tvpro.repo.CoinRepo.init(this)
            com.velsania.chui_tvpro.repo.RadioRepo.init(this)
            com.velsania.chui_tvpro.repo.SimuliziRepo.init(this)
            com.velsania.chui_tvpro.repo.TrendingRepo.init(this)
            CrashLogger.boot(this, "APP_REPOS_INITED")
        }.onFailure { e ->
            CrashLogger.boot(this, "APP_REPOS_FAIL: " +
                "${e.javaClass.simpleName}: ${e.message}")
        }

        // ── Fire-and-forget pre-warm ─────────────────────────────
        appScope.launch {
            // The 800 ms wait delays the fetches until shortly after startup. Each getter has its
            // own runCatching, so one failing fetch does not skip the rest.
            kotlinx.coroutines.delay(800)
            runCatching { com.velsania.chui_tvpro.repo.ContentRepo.getChannels() }
            runCatching { com.velsania.chui_tvpro.repo.ContentRepo.getMovies() }
            runCatching { com.velsania.chui_tvpro.repo.GameRepo.getGames() }
            runCatching { com.velsania.chui_tvpro.repo.CoinRepo.getCoins() }
            runCatching { com.velsania.chui_tvpro.repo.TrendingRepo.getCatalog() }
            CrashLogger.boot(this@MainApplication, "APP_PREWARM_DONE")
        }
        // Logged as soon as the coroutine is launched, so this usually appears before
        // APP_PREWARM_DONE.
        CrashLogger.boot(this, "APP_ONCREATE_DONE")
    }

    /** Application-scoped coroutine scope for fire-and-forget work. */
    private val appScope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO
    )
}
