/*
 * Serves coins from a process-wide memory cache, then a local Room table, then Firestore. fetch is
 * the only path that loads the whole collection: it writes every row to Room with one shared
 * timestamp and replaces the memory list. getCoins calls fetch directly on a miss, and in the
 * background after a hit. Until init runs, dao stays null, so only the memory cache and Firestore
 * are used.
 */
package com.velsania.chui_tvpro.repo

import android.content.Context
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.velsania.chui_tvpro.data.AppDatabase
import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.chui_tvpro.data.dao.CoinDao
import com.velsania.chui_tvpro.data.entities.CoinEntity
import com.velsania.chui_tvpro.models.Coin
import com.velsania.chui_tvpro.repo.internal.RepoScope
import com.velsania.chui_tvpro.repo.internal.awaitResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Single source of truth untuk collection `coins` — Cache-first dengan
 * stale-while-revalidate:
 *
 *  1. Baca in-memory [DocCache] dulu → balik segera kalau ada data.
 *  2. Kalau belum ada, Room cache → balik segera kalau masih segar.
 *  3. Selain itu, fetch Firestore dan refresh kedua cache.
 */
object CoinRepo {

    private const val COLLECTION = "coins"
    private const val KEY_LIST = "coins:list"
    /**
     * 10 × 60 × 1000 = 600,000 ms, which is ten minutes.
     */
    private const val FRESH_TTL_MILLIS = 10 * 60 * 1000L

    private val firestore: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }
    private var dao: CoinDao? = null

    fun init(context: Context) {
        if (dao == null) {
            dao = AppDatabase.getDatabase(context.applicationContext).coinDao()
        }
    }

    suspend fun getCoins(forceRefresh: Boolean = false): Result<List<Coin>> {
        if (!forceRefresh) {
            @Suppress("UNCHECKED_CAST")
            val cached = DocCache.getRaw(KEY_LIST) as? List<Coin>
            if (cached != null) {
                // The cached list is returned at once. The background refresh's errors are
                // swallowed, so the caller never sees them.
                RepoScope.launch { runCatching { fetch() } }
                return Result.success(cached)
            }

            // If the Room read fails, it counts as an empty table and the call falls through to
            // Firestore.
            dao?.let { localDao ->
                val cachedRows = runCatching { withContext(Dispatchers.IO) { localDao.getAll() } }
                    .getOrDefault(emptyList())
                // List freshness is judged from the first returned row's cachedAt alone.
                val firstCachedAt = cachedRows.firstOrNull()?.cachedAt
                if (cachedRows.isNotEmpty() && firstCachedAt != null && isFresh(firstCachedAt)) {
                    val list = cachedRows.map { it.toDomain() }
                    DocCache.put(KEY_LIST, list)
                    RepoScope.launch { runCatching { fetch() } }
                    return Result.success(list)
                }
            }
        }
        // Reached on forceRefresh or when both caches miss or are stale; fetch errors come back as
        // Result.failure.
        return runCatching { fetch() }
    }

    suspend fun getCoinById(id: String): Result<Coin?> = runCatching {
        require(id.isNotBlank()) { "id tupu" }
        val cacheKey = "coins:item:$id"

        (DocCache.getRaw(cacheKey) as? Coin)?.let { return@runCatching it }

        // A match found in the list is stored under its own item key, so later lookups skip the
        // scan.
        @Suppress("UNCHECKED_CAST")
        (DocCache.getRaw(KEY_LIST) as? List<Coin>)?.firstOrNull { it.id == id }?.let {
            DocCache.put(cacheKey, it)
            return@runCatching it
        }

        // Inside runCatching, a Room exception here becomes a failed Result rather than falling
        // through to Firestore.
        val localDao = dao
        localDao?.let { d -> withContext(Dispatchers.IO) { d.getById(id) } }
            ?.takeIf { isFresh(it.cachedAt) }?.let {
                val coin = it.toDomain()
                DocCache.put(cacheKey, coin)
                return@runCatching coin
            }

        val snap = withContext(Dispatchers.IO) {
            awaitResult(firestore.collection(COLLECTION).document(id).get())
        }
        // A missing document yields success(null), and nothing is cached.
        if (!snap.exists()) return@runCatching null

        val coin = Coin.fromDoc(snap)
        // An upsert failure is ignored, so the fetched coin is still returned.
        localDao?.let { d ->
            runCatching { withContext(Dispatchers.IO) { d.upsert(CoinEntity.fromDomain(coin)) } }
        }
        DocCache.put(cacheKey, coin)
        coin
    }

    private suspend fun fetch(): List<Coin> = withContext(Dispatchers.IO) {
        val snap = awaitResult(
            firestore.collection(COLLECTION)
                .orderBy("createdAt", Query.Direction.DESCENDING)
                .get()
        )
        val list = snap.documents.map(Coin.Companion::fromDoc)
        // A Room write failure is swallowed; the memory list below is still replaced, ordered
        // newest createdAt first.
        dao?.let { localDao ->
            val now = System.currentTimeMillis()
            runCatching { localDao.upsertAll(list.map { CoinEntity.fromDomain(it, now) }) }
        }
        DocCache.put(KEY_LIST, list)
        list
    }

    private fun isFresh(cachedAt: Long): Boolean {
        // An entry cached 9 minutes ago gives 540,000 ≤ 600,000, so it is fresh; at 11 minutes it
        // is stale. A future cachedAt gives a negative difference and counts as fresh.
        return System.currentTimeMillis() - cachedAt <= FRESH_TTL_MILLIS
    }
}
