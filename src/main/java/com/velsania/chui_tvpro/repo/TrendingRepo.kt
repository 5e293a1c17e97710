/*
 * Serves a catalog of items grouped by category, single items, and per-category item lists from
 * the remote API, with the shared document cache in front. Cached catalog and category lists are
 * returned at once, while a coroutine in the repository scope fetches fresh data and rewrites the
 * cache. Item lookups try the item's own key, then the cached catalog, then the API. Every public
 * call reports failures as a Result instead of throwing.
 */
package com.velsania.chui_tvpro.repo

import android.content.Context
import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.chui_tvpro.models.TrendingGroup
import com.velsania.chui_tvpro.models.TrendingItem
import com.velsania.chui_tvpro.network.VelsaniaApi
import com.velsania.chui_tvpro.network.VelsaniaApiClient
import com.velsania.chui_tvpro.repo.internal.RepoScope
import com.velsania.chui_tvpro.repo.internal.asMap
import com.velsania.chui_tvpro.repo.internal.listOfMapsAt
import com.velsania.chui_tvpro.repo.internal.mapAt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * TrendingRepo — Repository kuu ya kusoma maudhui ya SwahiliPlay.
 */
@Suppress("UNCHECKED_CAST")
object TrendingRepo {

    /**
     * fetchCatalog writes this key, and both getCatalog and getItem read it.
     */
    private const val KEY_CATALOG = "trending:catalog"

    private val api: VelsaniaApi by lazy { VelsaniaApiClient.api }

    /** Hakuna maandalizi yanayohitajika kwa sasa. */
    fun init(context: Context) {
    }

    /** Katalogi kamili iliyopangwa kwa category. */
    suspend fun getCatalog(forceRefresh: Boolean = false): Result<List<TrendingGroup>> {
        if (!forceRefresh) {
            // A missing entry, or one of another type, becomes null here and falls through to a
            // blocking fetch.
            val cached = DocCache.getRaw(KEY_CATALOG) as? List<TrendingGroup>
            if (cached != null) {
                // Rudisha cache mara moja, kisha sasisha kimya nyuma.
                RepoScope.launch { runCatching { fetchCatalog() } }
                // The stale list is returned before the background refresh finishes. That refresh
                // stores its result through fetchCatalog, and its errors are discarded.
                return Result.success(cached)
            }
        }
        return runCatching { fetchCatalog() }
    }

    /** Kipengee kimoja kwa slug (au id). */
    suspend fun getItem(slug: String): Result<TrendingItem?> = runCatching {
        // A blank slug ends in a failed Result carrying IllegalArgumentException.
        require(slug.isNotBlank()) { "slug haiwezi kuwa tupu" }
        val key = "trending:item:$slug"
        (DocCache.getRaw(key) as? TrendingItem)?.let { return@runCatching it }

        // A match on either slug or id in any cached group counts as a hit, and the hit is then
        // cached under the item key.
        val fromCatalog = (DocCache.getRaw(KEY_CATALOG) as? List<TrendingGroup>)
            ?.asSequence()
            ?.flatMap { it.items.asSequence() }
            ?.firstOrNull { it.slug == slug || it.id == slug }
        if (fromCatalog != null) {
            DocCache.put(key, fromCatalog)
            return@runCatching fromCatalog
        }

        val root = withContext(Dispatchers.IO) { api.getSwahiliplay(slug) }
        val map = asMap(root)
        val itemMap = (map["item"] as? Map<String, Any?>) ?: mapAt(map, "item")
        // An empty item map makes the call succeed with null, and nothing is cached for that slug.
        if (itemMap.isNotEmpty()) {
            TrendingItem.fromMap(itemMap).also { DocCache.put(key, it) }
        } else {
            null
        }
    }

    /** Maudhui ya category moja (kutafuta kwa jina). */
    suspend fun getCategory(name: String, forceRefresh: Boolean = false): Result<List<TrendingItem>> = runCatching {
        require(name.isNotBlank()) { "category haiwezi kuwa tupu" }
        val key = "trending:category:$name"
        if (!forceRefresh) {
            val cached = DocCache.getRaw(key) as? List<TrendingItem>
            if (cached != null) {
                // Rudisha cache mara moja, kisha sasisha kimya nyuma.
                RepoScope.launch {
                    runCatching {
                        // fetchCategory does not cache on its own, so both this refresh and the
                        // blocking path below store the list.
                        val fresh = fetchCategory(name)
                        DocCache.put(key, fresh)
                        fresh
                    }
                }
                return@runCatching cached
            }
        }
        fetchCategory(name).also { DocCache.put(key, it) }
    }

    /** Pakua katalogi; makundi yakikosekana, panga vipengee kwa category. */
    private suspend fun fetchCatalog(): List<TrendingGroup> = withContext(Dispatchers.IO) {
        val map = asMap(api.getSwahiliplay())
        val groups = listOfMapsAt(map, "groups")
        // Without groups, items are bucketed by their own category. For example, categories
        // "Drama", "", "Drama" give Drama with two items and Other with one, in first-seen order.
        val result = if (groups.isNotEmpty()) {
            groups.map { group ->
                val items = listOfMapsAt(group, "items")
                val name = group["name"] as? String ?: ""
                // A group without a slug reuses its name, and a group with neither gets an empty
                // name and slug.
                val slug = group["slug"] as? String ?: name
                TrendingGroup(slug, name, items.map { TrendingItem.fromMap(it, name) })
            }
        } else {
            listOfMapsAt(map, "items")
                .map { TrendingItem.fromMap(it) }
                .groupBy { it.category.ifBlank { "Other" } }
                .map { (key, value) -> TrendingGroup(key, key, value) }
        }
        DocCache.put(KEY_CATALOG, result)
        result
    }

    /** Pakua vipengee vya category; orodha tupu ikija, chukua vipengee vya makundi. */
    private suspend fun fetchCategory(name: String): List<TrendingItem> = withContext(Dispatchers.IO) {
        val map = asMap(api.getSwahiliplay(category = name))
        val items = listOfMapsAt(map, "items")
        // If the top-level items are empty, every group's items are flattened instead and tagged
        // with the requested category name.
        if (items.isNotEmpty()) {
            items.map { TrendingItem.fromMap(it, name) }
        } else {
            listOfMapsAt(map, "groups")
                .flatMap { listOfMapsAt(it, "items") }
                .map { TrendingItem.fromMap(it, name) }
        }
    }
}
