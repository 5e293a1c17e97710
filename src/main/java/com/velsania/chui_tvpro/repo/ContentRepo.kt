/*
 * Serves channel, movie and series lists and single items from the fastest source that has them.
 * The order is an in-memory DocCache entry first, then Room rows no older than ten minutes (movies
 * and series only), then Firestore. Whenever a cached list is returned, a background refresh is
 * launched on RepoScope, with its errors swallowed by runCatching. Single-item lookups check a
 * per-id cache key, then the whole-list entry, then Room (series only), then the Firestore
 * document. Until init runs, the DAO fields are null and every Room step is skipped, and all get
 * methods report errors through Result rather than throwing.
 */
package com.velsania.chui_tvpro.repo

import android.content.Context
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.data.AppDatabase
import com.velsania.chui_tvpro.data.CachedMovie
import com.velsania.chui_tvpro.data.MovieDao
import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.chui_tvpro.data.dao.SeriesDao
import com.velsania.chui_tvpro.data.entities.SeriesEntity
import com.velsania.chui_tvpro.models.Channel
import com.velsania.chui_tvpro.models.Movie
import com.velsania.chui_tvpro.models.Series
import com.velsania.chui_tvpro.models.toMovieSafe
import com.velsania.chui_tvpro.repo.internal.RepoScope
import com.velsania.chui_tvpro.repo.internal.awaitResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Repository pour le contenu global (chaînes, films, séries).
 * Charge depuis Firestore et met en cache via Room.
 */
object ContentRepo {

    /**
     * Created lazily, so Firestore is not touched until a method first needs it.
     */
    internal val firestore: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }
    // Room DAOs - à initialiser via init()
    internal var movieDao: MovieDao? = null
    /**
     * Like movieDao, stays null until init; each Room step checks for null and falls through to
     * Firestore instead.
     */
    internal var seriesDao: SeriesDao? = null

    /**
     * List-level cache keys; single items use separate keys built per id, such as
     * "content:channel:<id>".
     */
    private const val KEY_CHANNELS = "content:channels"
    private const val KEY_MOVIES = "content:movies"
    private const val KEY_SERIES = "content:series"
    /**
     * 10 × 60 × 1000 = 600,000 ms, i.e. ten minutes.
     */
    private const val FRESH_TTL_MILLIS = 10 * 60 * 1000L

    /** Initialise le repository avec les DAO Room */
    fun init(context: Context) {
        // Returns only when both DAOs are set; if just one is set, both are reassigned from the
        // database.
        if (movieDao != null && seriesDao != null) return
        // Uses the application context so the singleton keeps no reference to a shorter-lived
        // context.
        val db = AppDatabase.getDatabase(context.applicationContext)
        movieDao = db.movieDao()
        seriesDao = db.seriesDao()
    }

    // ========== CHANNELS ==========

    /**
     * Charge les chaînes depuis le cache d'abord, puis Firestore.
     * 
     * @param forceRefresh Force le rechargement depuis Firestore
     */
    suspend fun getChannels(forceRefresh: Boolean = false): Result<List<Channel>> {
        // A cache hit returns at once while fetchChannels runs in the background; that refresh's
        // result and any error are discarded here.
        if (!forceRefresh) {
            DocCache.get<List<Channel>>(KEY_CHANNELS)?.let { cachedChannels ->
                RepoScope.launch { runCatching { fetchChannels() } }
                return Result.success(cachedChannels)
            }
        }

        // Channels have no Room step, so a cache miss or forceRefresh goes straight to
        // fetchChannels, with any exception turned into Result.failure.
        return runCatching {
            val channels = fetchChannels()
            channels
        }
    }

    /**
     * Récupère une chaîne par ID.
     */
    suspend fun getChannelById(id: String): Result<Channel?> = runCatching {
        // Channels check the list entry before the per-id key, the reverse of the movie and series
        // lookups.
        val cachedChannel = DocCache.get<List<Channel>>(KEY_CHANNELS)?.find { it.id == id }
        if (cachedChannel != null) return@runCatching cachedChannel

        val byIdKey = "content:channel:$id"
        DocCache.get<Channel>(byIdKey)?.let { return@runCatching it }

        // The Firestore read and its await run on the IO dispatcher.
        val doc = withContext(Dispatchers.IO) {
            firestore.collection("channels").document(id).get().awaitResult()
        }
        // A missing document yields success(null), not a failure, and only documents that exist
        // are cached.
        if (doc.exists()) {
            val channel = doc.toChannel()
            DocCache.put(byIdKey, channel)
            channel
        } else {
            null
        }
    }

    /**
     * Fields fall back in order: logo to image, streamUrl to url, type to linkType then "hls".
     * Category defaults to "General", order is truncated from Long to Int and defaults to 0, and
     * kid, key and channelCode stay null when absent.
     */
    internal fun DocumentSnapshot.toChannel(): Channel {
        return Channel(
            id = id,
            name = getString("name") ?: "",
            logo = getString("logo") ?: getString("image") ?: "",
            streamUrl = getString("streamUrl") ?: getString("url") ?: "",
            category = getString("category") ?: "General",
            userAgent = getString("userAgent") ?: "",
            order = getLong("order")?.toInt() ?: 0,
            requiresPackage = getBoolean("requiresPackage") ?: false,
            type = getString("type") ?: getString("linkType") ?: "hls",
            kid = getString("kid"),
            key = getString("key"),
            isFree = getBoolean("isFree") ?: false,
            channelCode = getString("channelCode")
        )
    }

    // ========== MOVIES ==========

    /**
     * Charge les films depuis le cache d'abord, puis Firestore.
     * 
     * @param forceRefresh Force le rechargement depuis Firestore
     */
    suspend fun getMovies(forceRefresh: Boolean = false): Result<List<Movie>> {
        if (!forceRefresh) {
            DocCache.get<List<Movie>>(KEY_MOVIES)?.let { cachedMovies ->
                // Si on a des données en cache, on les utilise et on rafraîchit en arrière-plan
                RepoScope.launch {
                    runCatching { fetchMovies() }
                }
                return Result.success(cachedMovies)
            }

            // Reached only on a DocCache miss without forceRefresh.
            val dao = movieDao
            if (dao != null) {
                // Any Room read error collapses to an empty list, which skips Room and leads to a
                // blocking Firestore fetch.
                val warmedMovies = runCatching { withContext(Dispatchers.IO) { dao.getAll().map { it.toMovie() } } }
                    .getOrDefault(emptyList())

                // Room data is served only when it is non-empty and passes the TTL, judged from
                // when the first movie's row was cached; otherwise the code falls through to a
                // blocking Firestore fetch.
                if (warmedMovies.isNotEmpty() && isFresh(dao.firstCachedAt(warmedMovies))) {
                    // Stores the Room rows in DocCache so the next call is served from memory.
                    DocCache.put(KEY_MOVIES, warmedMovies)
                    RepoScope.launch {
                        runCatching { fetchMovies() }
                    }
                    return Result.success(warmedMovies)
                }
            }
        }

        // Reached on forceRefresh, or when neither the memory cache nor fresh Room data is
        // available.
        return runCatching { fetchMovies() }
    }

    /**
     * Récupère un film par ID.
     */
    suspend fun getMovieById(id: String): Result<Movie?> = runCatching {
        // A movie found in the list entry is copied under its per-id key, so later lookups stop
        // scanning the list.
        val byIdKey = "content:movie:$id"
        DocCache.get<Movie>(byIdKey)?.let { return@runCatching it }

        val cachedMovie = DocCache.get<List<Movie>>(KEY_MOVIES)?.find { it.id == id }

        if (cachedMovie != null) {
            DocCache.put(byIdKey, cachedMovie)
            return@runCatching cachedMovie
        }

        // Fallback Firestore
        val doc = withContext(Dispatchers.IO) {
            firestore.collection("movies").document(id).get().awaitResult()
        }
        if (doc.exists()) {
            // A movie fetched here is cached only in memory; this method writes nothing to Room.
            val movie = doc.toMovieSafe()
            DocCache.put(byIdKey, movie)
            movie
        } else {
            null
        }
    }

    // ========== SERIES ==========

    /**
     * Charge les séries depuis le cache d'abord, puis Firestore.
     * 
     * @param forceRefresh Force le rechargement depuis Firestore
     */
    suspend fun getSeries(forceRefresh: Boolean = false): Result<List<Series>> {
        if (!forceRefresh) {
            DocCache.get<List<Series>>(KEY_SERIES)?.let { cachedSeries ->
                RepoScope.launch { runCatching { fetchSeries() } }
                return Result.success(cachedSeries)
            }

            val dao = seriesDao
            if (dao != null) {
                val warmedSeries = runCatching { withContext(Dispatchers.IO) { dao.getAll().map { it.toDomain() } } }
                    .getOrDefault(emptyList())
                // Freshness is judged from the cachedAt of the first series' row, which
                // entityCachedAt reads again by id.
                if (warmedSeries.isNotEmpty() && isFresh(entityCachedAt(warmedSeries.first().id))) {
                    DocCache.put(KEY_SERIES, warmedSeries)
                    RepoScope.launch { runCatching { fetchSeries() } }
                    return Result.success(warmedSeries)
                }
            }
        }

        return runCatching { fetchSeries() }
    }

    /**
     * Récupère une série par ID.
     */
    suspend fun getSeriesById(id: String): Result<Series?> = runCatching {
        val byIdKey = "content:series:$id"
        DocCache.get<Series>(byIdKey)?.let { return@runCatching it }

        val cachedSeries = DocCache.get<List<Series>>(KEY_SERIES)?.find { it.id == id }
        if (cachedSeries != null) {
            DocCache.put(byIdKey, cachedSeries)
            return@runCatching cachedSeries
        }

        // Unlike the list read, this Room lookup is not wrapped in runCatching, so a Room
        // exception fails the whole call.
        val localSeries = seriesDao?.let { dao ->
            withContext(Dispatchers.IO) {
                dao.getById(id)
            }
        }
        if (localSeries != null) {
            val mappedSeries = localSeries.toDomain()
            DocCache.put(byIdKey, mappedSeries)
            return@runCatching mappedSeries
        }

        // Last resort, reached when memory and Room both miss; the document is parsed with
        // Series.fromDoc.
        val doc = withContext(Dispatchers.IO) {
            firestore.collection("movies").document(id).get().awaitResult()
        }
        if (doc.exists()) {
            val series = Series.fromDoc(doc)
            // Writes the series to Room for later calls; a failed write is ignored and the series
            // is still cached and returned.
            seriesDao?.let { dao ->
                runCatching {
                    withContext(Dispatchers.IO) {
                        dao.upsert(SeriesEntity.fromDomain(series))
                    }
                }
            }
            DocCache.put(byIdKey, series)
            series
        } else {
            null
        }
    }

    /**
     * Returns null when there is no DAO or no matching row, and isFresh treats null as stale.
     */
    private suspend fun entityCachedAt(id: String): Long? {
        val dao = seriesDao ?: return null
        return withContext(Dispatchers.IO) {
            dao.getById(id)?.cachedAt
        }
    }

    private fun isFresh(cachedAt: Long?): Boolean {
        // Example: a row cached 9 minutes ago gives 540,000 ≤ 600,000, so it is fresh. One cached
        // 11 minutes ago gives 660,000, so it is stale. Exactly ten minutes still counts as fresh.
        return cachedAt != null && System.currentTimeMillis() - cachedAt <= FRESH_TTL_MILLIS
    }

    /**
     * Reloads all rows to find the first movie's lastUpdated, and returns null for an empty list.
     */
    private suspend fun MovieDao.firstCachedAt(movies: List<Movie>): Long? {
        val first = movies.firstOrNull() ?: return null
        return withContext(Dispatchers.IO) { getAll().find { it.id == first.id }?.lastUpdated }
    }

    /**
     * updatedAt defaults to now and becomes lastUpdated, the timestamp firstCachedAt reads for the
     * TTL check.
     */
    internal fun Movie.toCached(updatedAt: Long = System.currentTimeMillis()): CachedMovie {
        return CachedMovie(
            id = id,
            title = title,
            imageUrl = imageUrl,
            category = category,
            translator = translator,
            description = description,
            isFree = isFree,
            price = price,
            linkType = linkType,
            streamUrl = streamUrl,
            createdAt = createdAt,
            isActive = isActive,
            kid = kid,
            key = key,
            lastUpdated = updatedAt
        )
    }

    /**
     * Reverse of toCached; lastUpdated is dropped because Movie has no field for it.
     */
    internal fun CachedMovie.toMovie(): Movie {
        return Movie(
            id = id,
            title = title,
            imageUrl = imageUrl,
            category = category,
            translator = translator,
            description = description,
            isFree = isFree,
            price = price,
            linkType = linkType,
            streamUrl = streamUrl,
            createdAt = createdAt,
            isActive = isActive,
            kid = kid,
            key = key
        )
    }

}
