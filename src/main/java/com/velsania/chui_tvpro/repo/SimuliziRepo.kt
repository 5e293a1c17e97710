/*
 * Serves the story list and single-story detail by checking an in-memory cache, then Room, then
 * the network. Network fetches write to both Room and memory, and a list served from a cache also
 * starts a background refresh through fetchList. Room is used only after init has set dao; until
 * then the Room steps are skipped.
 */
package com.velsania.chui_tvpro.repo

import android.content.Context
import com.velsania.chui_tvpro.data.AppDatabase
import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.chui_tvpro.data.dao.SimuliziDao
import com.velsania.chui_tvpro.data.entities.SimuliziEntity
import com.velsania.chui_tvpro.models.Simulizi
import com.velsania.chui_tvpro.network.VelsaniaApi
import com.velsania.chui_tvpro.network.VelsaniaApiClient
import com.velsania.chui_tvpro.repo.internal.RepoScope
import com.velsania.chui_tvpro.repo.internal.asMap
import com.velsania.chui_tvpro.repo.internal.listOfMapsAt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Duka la Simulizi — list + story detail (with chapters).
 *
 * Cache layers (fastest first):
 *  1. [DocCache] — in-memory (list, detail by slug).
 *  2. Room ([SimuliziDao]) — persistent.
 *  3. Network.
 *
 * Semantics:
 *  - Room is trusted as fresh for 10 min.
 *  - Detail cache key = `simulizi:detail:<slug>`.
 *  - [getStoryBySlug] rejects blank slug with [IllegalArgumentException].
 *  - [getStoryBySlug] requires at least one chapter for a Room cache hit.
 */
object SimuliziRepo {

    private const val KEY_LIST = "simulizi:list"
    private const val FRESH_TTL_MILLIS = 10 * 60 * 1000L

    private val api: VelsaniaApi by lazy { VelsaniaApiClient.api }

    private var dao: SimuliziDao? = null

    /**
     * Only the first call sets dao, so the context passed on any later call is ignored.
     */
    fun init(context: Context) {
        if (dao == null) {
            dao = AppDatabase.getDatabase(context.applicationContext).simuliziDao()
        }
    }

    suspend fun getStories(forceRefresh: Boolean = false): Result<List<Simulizi>> {
        if (!forceRefresh) {
            (DocCache.getRaw(KEY_LIST) as? List<Simulizi>)?.let { mem ->
                RepoScope.launch { runCatching { fetchList() } }
                // The cached list is returned at once while a background fetch refreshes it; any
                // error from that fetch is discarded.
                return Result.success(mem)
            }

            dao?.let { d ->
                val local = runCatching {
                    withContext(Dispatchers.IO) { d.getAll() }
                }.getOrDefault(emptyList())
                // Freshness is judged by the first row's cachedAt alone: a row stored 9 minutes
                // ago is served, and one stored 11 minutes ago falls through to the network.
                if (local.isNotEmpty() && isFresh(local.first().cachedAt)) {
                    val list = local.map { it.toDomain() }
                    DocCache.put(KEY_LIST, list)
                    RepoScope.launch { runCatching { fetchList() } }
                    return Result.success(list)
                }
            }
        }
        // Reached on forceRefresh or when both caches miss; an exception from fetchList becomes
        // Result.failure.
        return runCatching { fetchList() }
    }

    suspend fun getStoryBySlug(slug: String, forceRefresh: Boolean = false): Result<Simulizi?> = runCatching {
        require(slug.isNotBlank()) { "slug tupu" }

        val detailKey = "simulizi:detail:$slug"

        if (!forceRefresh) {
            (DocCache.getRaw(detailKey) as? Simulizi)?.let { return@runCatching it }

            dao?.let { d ->
                val local = withContext(Dispatchers.IO) { d.getBySlug(slug) }
                if (local != null && isFresh(local.cachedAt) && local.chapters.isNotEmpty()) {
                    val story = local.toDomain()
                    DocCache.put(detailKey, story)
                    return@runCatching story
                }
            }
        }

        val map = withContext(Dispatchers.IO) { api.getSimuliziDetail(slug).asMap() }
        // An empty response or ok == false yields success(null), and nothing is cached.
        val story = if (map.isEmpty() || map["ok"] == false) null else {
            val withSlug = map.toMutableMap().apply {
                if (get("slug") == null) put("slug", slug)
            }
            val parsed = Simulizi.fromMap(withSlug)

            dao?.let { d ->
                if (parsed.id > 0L) {
                    runCatching {
                        // A failed Room write is ignored and the parsed story is still returned.
                        withContext(Dispatchers.IO) { d.upsert(SimuliziEntity.fromDomain(parsed)) }
                    }
                }
            }
            DocCache.put(detailKey, parsed)
            parsed
        }
        story
    }

    private suspend fun fetchList(): List<Simulizi> = withContext(Dispatchers.IO) {
        val resp = api.getSimuliziList()
        val list = resp.asMap().listOfMapsAt("books").map { Simulizi.fromMap(it) }
        dao?.let { d ->
            val now = System.currentTimeMillis()
            runCatching {
                // All rows get the same timestamp, so the whole list ages out together.
                d.upsertAll(list.filter { it.id > 0L }.map { SimuliziEntity.fromDomain(it, now) })
            }
        }
        // The memory list is replaced even when the Room write failed.
        DocCache.put(KEY_LIST, list)
        list
    }

    /**
     * The bound is inclusive, so a row exactly 600000 ms old still counts as fresh.
     */
    private fun isFresh(cachedAt: Long): Boolean =
        System.currentTimeMillis() - cachedAt <= FRESH_TTL_MILLIS
}
