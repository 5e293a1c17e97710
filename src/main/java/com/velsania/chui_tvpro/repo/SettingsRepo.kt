/*
 * Loads app settings from two Firestore documents in the "settings" collection, "default" as the
 * base and "onesignal" merged over it, and caches the merged result in DocCache under one key.
 * getSettings returns a cached copy at once while a background fetch refreshes it, or awaits fetch
 * when nothing is cached or a refresh is forced. observeSettings keeps listeners on both documents
 * and emits and caches each new merge, so both paths fill the same cache entry.
 */
package com.velsania.chui_tvpro.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.chui_tvpro.models.AppSettings
import com.velsania.chui_tvpro.repo.internal.RepoScope
import com.velsania.chui_tvpro.repo.internal.awaitResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object SettingsRepo {
    private val firestore: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }
    private const val DOC_DEFAULT = "default"
    private const val DOC_ONESIGNAL = "onesignal"
    private const val KEY = "settings:merged"

    /**
     * Any exception from fetch becomes a failed Result instead of propagating to the caller.
     */
    suspend fun getSettings(forceRefresh: Boolean = false): Result<AppSettings> = runCatching {
        if (!forceRefresh) {
            (DocCache.getRaw(KEY) as? AppSettings)?.let {
                // The caller gets the cached copy; this fetch's result and errors are dropped, and
                // its only effect is updating the cache for later calls.
                RepoScope.launch { runCatching { fetch() } } // refresh in background
                return@runCatching it
            }
        }
        fetch()
    }

    /** Returns the merged minAppVersion or 1 on any error. */
    suspend fun getMinAppVersion(): Int = getSettings().getOrNull()?.minAppVersion ?: 1

    fun observeSettings(): Flow<AppSettings> = callbackFlow {
        var merged = AppSettings()
        var defLoaded = false
        var subLoaded = false
        var subSnap: DocumentSnapshot? = null

        fun emit() {
            // Emits once either listener has reported, so the first value may hold only one
            // document's data, such as defaults without the onesignal overlay.
            if (!defLoaded && !subLoaded) return
            trySend(merged)
            DocCache.put(KEY, merged)
        }

        val defReg = firestore.collection("settings").document(DOC_DEFAULT)
            .addSnapshotListener { snap, err ->
                if (err != null) { close(err); return@addSnapshotListener }
                // A new default snapshot rebuilds merged, then lays the last onesignal snapshot
                // over it again.
                if (snap != null && snap.exists()) merged = AppSettings.fromDefaultDoc(snap)
                    .let { base -> subSnap?.let { AppSettings.mergeOneSignalDoc(base, it) } ?: base }
                defLoaded = true; emit()
            }
        val subReg = firestore.collection("settings").document(DOC_ONESIGNAL)
            .addSnapshotListener { snap, err ->
                if (err != null) { close(err); return@addSnapshotListener }
                // Keeps the snapshot so a later default snapshot can lay it over the rebuilt base.
                if (snap != null && snap.exists()) { subSnap = snap; merged = AppSettings.mergeOneSignalDoc(merged, snap) }
                subLoaded = true; emit()
            }
        // Keeps the flow open until the collector cancels, then unregisters both listeners.
        awaitClose { defReg.remove(); subReg.remove() }
    }

    private suspend fun fetch(): AppSettings = withContext(Dispatchers.IO) {
        // A failed read of the default document fails the fetch, so no defaults are cached as if
        // they were real; a failed onesignal read only leaves its keys out.
        val defSnap = firestore.collection("settings").document(DOC_DEFAULT).get().awaitResult()
        val subSnap = runCatching {
            firestore.collection("settings").document(DOC_ONESIGNAL).get().awaitResult()
        }.getOrNull()
        // A default document that does not exist is not an error; it falls back to AppSettings()
        // defaults.
        val base = if (defSnap.exists()) AppSettings.fromDefaultDoc(defSnap) else AppSettings()
        val merged = if (subSnap?.exists() == true) AppSettings.mergeOneSignalDoc(base, subSnap) else base
        DocCache.put(KEY, merged)
        merged
    }
}
