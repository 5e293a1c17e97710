/*
 * Serves the station list from three layers: an in-memory DocCache keyed by string, the Room
 * radios table, and network sources. The public getters either return a cached list at once and
 * refresh it in RepoScope, or fetch inline when nothing usable is cached or forceRefresh is set.
 * fetchAndMerge combines fetchTz and fetchGlobal, and each of those writes its own cache key. Only
 * the merged list is written to Room. init must run before Room is consulted; until then dao is
 * null and every Room step is skipped.
 */
package com.velsania.chui_tvpro.repo

import android.content.Context
import com.velsania.chui_tvpro.data.AppDatabase
import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.chui_tvpro.data.dao.RadioDao
import com.velsania.chui_tvpro.data.entities.RadioEntity
import com.velsania.chui_tvpro.models.Radio
import com.velsania.chui_tvpro.network.RadioBrowserDirect
import com.velsania.chui_tvpro.network.VelsaniaApi
import com.velsania.chui_tvpro.network.VelsaniaApiClient
import com.velsania.chui_tvpro.repo.internal.RepoScope
import com.velsania.chui_tvpro.repo.internal.asListOfMaps
import com.velsania.chui_tvpro.repo.internal.asMap
import com.velsania.chui_tvpro.repo.internal.listOfMapsAt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Radio repository — cache-then-fetch.
 *
 *  1. Read from [DocCache] in memory (instant).
 *  2. If empty, read from Room (`radios` table). Surface immediately when still fresh.
 *  3. Kick off [RepoScope] background fetch to API/Direct + write to Room + memory cache.
 *
 * Fetch failures fall back to other sources or empty lists instead of crashing.
 */
object RadioRepo {

    private val api: VelsaniaApi by lazy { VelsaniaApiClient.api }
    /**
     * Null until init runs, and every use goes through dao?.let, so a missing init silently skips
     * Room reads and writes.
     */
    private var dao: RadioDao? = null

    fun init(context: Context) {
        // Idempotent: later calls keep the first DAO. The application context is used so the
        // singleton holds no shorter-lived context.
        if (dao == null) dao = AppDatabase.getDatabase(context.applicationContext).radioDao()
    }

    /** Merged TZ + global radios — cache-then-fetch. */
    suspend fun getRadios(forceRefresh: Boolean = false): Result<List<Radio>> {
        if (!forceRefresh) {
            val cached = DocCache.getRaw(KEY_MERGED) as? List<Radio>
            if (cached != null) {
                // The caller gets the cached list now while fetchAndMerge refreshes the caches in
                // the background; a failure there is swallowed.
                RepoScope.launch { runCatching { fetchAndMerge() } }
                return Result.success(cached)
            }
            // A failing Room read counts as empty, so it falls through to a network fetch.
            val local = dao?.let {
                runCatching { withContext(Dispatchers.IO) { it.getAll() } }
                    .getOrDefault(emptyList())
            }
            // Freshness is judged from the first row's cachedAt only; fetchAndMerge stamps every
            // row of one write with the same time.
            if (!local.isNullOrEmpty() && isFresh(local.first().cachedAt)) {
                val asDomain = local.map { it.toDomain() }
                DocCache.put(KEY_MERGED, asDomain)
                RepoScope.launch { runCatching { fetchAndMerge() } }
                return Result.success(asDomain)
            }
        }
        // Reached on forceRefresh, on a stale or empty table, or with no DAO; the caller then
        // waits for the network.
        return runCatching { fetchAndMerge() }
    }

    suspend fun getTzRadios(forceRefresh: Boolean = false): Result<List<Radio>> {
        if (!forceRefresh) {
            (DocCache.getRaw(KEY_TZ) as? List<Radio>)?.let {
                RepoScope.launch { runCatching { fetchTz() } }
                return Result.success(it)
            }
        }
        return runCatching { fetchTz() }
    }

    suspend fun getGlobalRadios(forceRefresh: Boolean = false): Result<List<Radio>> {
        if (!forceRefresh) {
            (DocCache.getRaw(KEY_GLOBAL) as? List<Radio>)?.let {
                RepoScope.launch { runCatching { fetchGlobal() } }
                return Result.success(it)
            }
        }
        return runCatching { fetchGlobal() }
    }

    private suspend fun fetchAndMerge(): List<Radio> {
        // Each source fails independently to an empty list, so an outage of one still yields the
        // other's stations.
        val tz = runCatching { fetchTz() }.getOrDefault(emptyList())
        val global = runCatching { fetchGlobal() }.getOrDefault(emptyList())
        // De-duplicate by id, falling back to the stream url when the id is blank.
        val seen = HashSet<String>()
        val merged = ArrayList<Radio>(tz.size + global.size)
        // TZ stations are added first, so on a duplicate key the TZ entry is kept and the global
        // one dropped. Example: ids a, b then b, c give a, b, c.
        for (r in tz) {
            val key = r.id.ifBlank { r.url }
            if (seen.add(key)) merged += r
        }
        for (r in global) {
            val key = r.id.ifBlank { r.url }
            if (seen.add(key)) merged += r
        }

        // Nothing from either source (e.g. offline) leaves the stations already cached in place.
        if (merged.isEmpty()) return merged
        DocCache.put(KEY_MERGED, merged)
        dao?.let {
            val now = System.currentTimeMillis()
            runCatching {
                withContext(Dispatchers.IO) {
                    // All rows share one timestamp; a failed upsert is ignored and the merged list
                    // is still returned.
                    it.upsertAll(merged.map { r -> RadioEntity.fromDomain(r, now) })
                }
            }
        }
        return merged
    }

    private suspend fun fetchTz(): List<Radio> = withContext(Dispatchers.IO) {
        // Primary: RadioBrowser direct.
        val direct = runCatching { RadioBrowserDirect.byCountry("TZ") }
            .getOrDefault(emptyList())
        if (direct.isNotEmpty()) {
            DocCache.put(KEY_TZ, direct)
            return@withContext direct
        }
        // Fallback: Velsania API.
        val raw = asMap(api.getTzRadios())
        // Accepts either a flat stations array or stations nested under regions, flattened in
        // region order.
        val stations = listOfMapsAt(raw, "stations").ifEmpty {
            listOfMapsAt(raw, "regions").flatMap { listOfMapsAt(it, "stations") }
        }
        val list = stations.map { Radio.fromMap(it) }
        // Cached even when empty. An exception from the API call is not caught here and reaches
        // the caller's runCatching.
        DocCache.put(KEY_TZ, list)
        list
    }

    private suspend fun fetchGlobal(): List<Radio> = withContext(Dispatchers.IO) {
        val all = try {
            val raw = api.getRadios()
            // Without a stations array, the endpoint is requested a second time and its response
            // is read as a top-level list.
            val stations = listOfMapsAt(asMap(raw), "stations").ifEmpty { api.getRadios().asListOfMaps() }
            stations.map { Radio.fromMap(it) }.ifEmpty {
                // If the API yields nothing or throws, the TZ directory list is used, so
                // KEY_GLOBAL can hold the same stations as KEY_TZ.
                runCatching { RadioBrowserDirect.byCountry("TZ") }.getOrDefault(emptyList())
            }
        } catch (e: Exception) {
            runCatching { RadioBrowserDirect.byCountry("TZ") }.getOrDefault(emptyList())
        }
        // Written even when empty, so a later getGlobalRadios call returns that empty list from
        // the cache.
        DocCache.put(KEY_GLOBAL, all)
        all
    }

    private fun isFresh(cachedAt: Long): Boolean {
        val age = System.currentTimeMillis() - cachedAt
        // Example: a row cached 9 minutes ago has an age of 540,000 ms, within the 600,000 ms
        // limit. A cachedAt in the future gives a negative age and also counts as fresh.
        return age <= FRESH_TTL_MILLIS
    }

    private const val FRESH_TTL_MILLIS = 10 * 60 * 1000L
    /**
     * Keys into DocCache; KEY_MERGED is the only one whose list is also written to Room.
     */
    private const val KEY_MERGED = "radios:merged"
    private const val KEY_TZ = "radios:tz"
    private const val KEY_GLOBAL = "radios:global"
}
