/*
 * Serves game lists and single games from an in-process DocCache first, then a Room table reached
 * through an optional dao, then Firestore. Cached list hits return at once while a background
 * fetch refreshes the data. fetch is the only full collection read, and it writes its results to
 * both Room and DocCache. Room is skipped until init sets dao.
 */
package com.velsania.chui_tvpro.repo

import android.content.Context
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.velsania.chui_tvpro.data.AppDatabase
import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.chui_tvpro.data.dao.GameDao
import com.velsania.chui_tvpro.data.entities.GameEntity
import com.velsania.chui_tvpro.models.Game
import com.velsania.chui_tvpro.repo.internal.RepoScope
import com.velsania.chui_tvpro.repo.internal.awaitResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * GameRepo — fetch games + game-by-id.
 *
 * Strategy: in-memory cache primer (DocCache) →
 * Room (10 menit freshness) → Firestore fetch + write-through. Stale-while-revalidate
 * untuk list.
 *
 * Cara init: panggil [init] dengan Context sebelum memakai Room cache.
 */
object GameRepo {

    private const val COLLECTION = "games"
    private const val KEY_LIST = "games:list"
    /**
     * Ten minutes: a row cached 9 minutes ago counts as fresh, one from 11 minutes ago does not.
     */
    private const val FRESH_TTL_MILLIS = 10 * 60_000L

    /**
     * Each reader copies it into a local, so a single call sees one consistent value.
     */
    internal var dao: GameDao? = null

    private val firestore: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }

    /**
     * Only the first call builds the dao; the application context keeps no Activity alive.
     */
    fun init(context: Context) {
        if (dao == null) {
            val db = AppDatabase.getDatabase(context.applicationContext)
            dao = db.gameDao()
        }
    }

    suspend fun getGames(forceRefresh: Boolean = false): Result<List<Game>> {
        if (!forceRefresh) {
            // Tier 1
            val mem = DocCache.getRaw(KEY_LIST) as? List<Game>
            if (mem != null) {
                // The refresh's failures are swallowed, so the caller still gets the cached list
                // immediately.
                RepoScope.launch { runCatching { fetch() } }
                return Result.success(mem)
            }
            // Tier 2
            val d = dao
            if (d != null) {
                val local = runCatching { withContext(Dispatchers.IO) { d.getAll() } }.getOrElse { emptyList() }
                // Only the first row's cachedAt is checked; fetch stamps every row it writes with
                // the same time.
                if (local.isNotEmpty() && isFresh(local.first().cachedAt)) {
                    val out = local.map { it.toDomain() }
                    DocCache.put(KEY_LIST, out)
                    RepoScope.launch { runCatching { fetch() } }
                    return Result.success(out)
                }
            }
        }
        // A Firestore failure here becomes a failed Result rather than a thrown exception.
        return runCatching { fetch() }
    }

    /**
     * Single game by docId. Tier 1 → Tier 2 → Firestore fallback.
     * Hasilnya null kalau dokumen tidak ada.
     */
    suspend fun getGameById(id: String): Result<Game?> = runCatching {
        // A blank id throws inside runCatching, so the caller receives a failed Result.
        require(id.isNotBlank()) { "id tupu" }
        val mem = DocCache.getRaw("games:item:$id") as? Game
        if (mem != null) return@runCatching mem

        // Cek list cache kalau sudah ada (avoid double-fetch)
        val listed = DocCache.getRaw(KEY_LIST) as? List<Game>
        val fromList = listed?.firstOrNull { it.id == id }
        if (fromList != null) {
            DocCache.put("games:item:$id", fromList)
            return@runCatching fromList
        }

        val d = dao
        if (d != null) {
            val local = withContext(Dispatchers.IO) { d.getById(id) }
            if (local != null && isFresh(local.cachedAt)) {
                val g = local.toDomain()
                DocCache.put("games:item:$id", g)
                return@runCatching g
            }
        }

        val snap = withContext(Dispatchers.IO) {
            firestore.collection(COLLECTION).document(id).get().awaitResult()
        }
        // A missing document yields a successful null, and nothing is cached.
        if (!snap.exists()) return@runCatching null
        val game = Game.fromDoc(snap)
        // A failed Room write is ignored, so the game is still returned.
        if (d != null) runCatching { withContext(Dispatchers.IO) { d.upsert(GameEntity.fromDomain(game)) } }
        DocCache.put("games:item:$id", game)
        game
    }

    private suspend fun fetch(): List<Game> = withContext(Dispatchers.IO) {
        // Ordered query first; fall back to the plain collection if it fails
        val snap = runCatching {
            firestore.collection(COLLECTION)
                .orderBy("createdAt", Query.Direction.DESCENDING)
                .get()
                .awaitResult()
        }.getOrElse {
            // If this plain read also fails, the error propagates to the caller.
            firestore.collection(COLLECTION).get().awaitResult()
        }
        val list = snap.documents
            .mapNotNull { runCatching { Game.fromDoc(it) }.getOrNull() }
            .sortedByDescending { it.createdAt }

        val d = dao ?: run {
            DocCache.put(KEY_LIST, list)
            return@withContext list
        }
        val now = System.currentTimeMillis()
        // A Room failure is ignored, and the list is still cached in memory.
        runCatching {
            d.upsertAll(list.map { GameEntity.fromDomain(it, cachedAt = now) })
        }
        DocCache.put(KEY_LIST, list)
        list
    }

    private fun isFresh(cachedAt: Long): Boolean =
        System.currentTimeMillis() - cachedAt <= FRESH_TTL_MILLIS
}
