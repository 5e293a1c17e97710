package com.velsania.chui_tvpro.data.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * DocCache
 *
 * A process-level TTL cache stored in a ConcurrentHashMap.
 *
 * USAGE:
 *   DocCache.put("freezeConfig", mapOf(...))
 *   val cached = DocCache.get<Map<String, Any>>("freezeConfig")
 */
object DocCache {

    private data class Entry(val value: Any, val expiresAt: Long)

    private val store = ConcurrentHashMap<String, Entry>()

    /** Default TTL: 10 minutes */
    const val DEFAULT_TTL_MILLIS = 600_000L

    /**
     * Writes a value into the cache with a TTL.
     * @param key Unique string key
     * @param value The object to cache
     * @param ttlMillis How long to keep it (default: 10 minutes)
     */
    fun put(key: String, value: Any, ttlMillis: Long = DEFAULT_TTL_MILLIS) {
        // Blank keys are dropped silently, so a later get on them returns null.
        if (key.isBlank()) return
        // Example: ttl 600,000 written at t=1,000 expires after t=601,000.
        val expiresAt = System.currentTimeMillis() + ttlMillis
        store[key] = Entry(value, expiresAt)
    }

    /**
     * Reads a cached value. Returns null if missing, expired or not of type T.
     */
    inline fun <reified T> get(key: String): T? {
        val raw = getRaw(key) ?: return null
        return raw as? T
    }

    fun getRaw(key: String): Any? {
        val entry = store[key] ?: return null
        // Expiry is checked only on read, so size() also counts stale entries.
        return if (System.currentTimeMillis() > entry.expiresAt) {
            // Two-argument remove deletes only this entry, so a fresh concurrent put survives.
            store.remove(key, entry); null
        } else entry.value
    }

    /** Invalidate a single key */
    fun invalidate(key: String) { store.remove(key) }

    /** Wipe all cached data */
    fun clear() { store.clear() }

    /** Current number of stored entries */
    fun size(): Int = store.size
}
