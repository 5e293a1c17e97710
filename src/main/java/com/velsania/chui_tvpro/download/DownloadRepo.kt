/*
 * Mirrors downloads made by the system DownloadManager into a database table so the UI can observe
 * them. enqueue starts a system download and writes a DOWNLOADING row holding the manager's id.
 * refreshProgress must be called repeatedly to copy status, byte counts and the finished file path
 * from the manager into those rows. delete cancels the system job, removes the file and drops the
 * row. The stored downloadId is the only link between a row and its system download.
 */
package com.velsania.chui_tvpro.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.velsania.chui_tvpro.data.AppDatabase
import com.velsania.chui_tvpro.data.dao.DownloadDao
import com.velsania.chui_tvpro.data.entities.DownloadEntity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Single-file download wrapper over the system [DownloadManager].
 *
 * Stream/HLS/DASH URLs are NOT downloadable (progressive files only) — check
 * [isDownloadable] before offering a download.
 */
object DownloadRepo {

    /**
     * These strings are stored in each row; refreshProgress skips only COMPLETED rows, so FAILED
     * rows are still re-queried on every refresh.
     */
    const val STATUS_DOWNLOADING = "DOWNLOADING"
    const val STATUS_COMPLETED = "COMPLETED"
    const val STATUS_FAILED = "FAILED"

    /**
     * Looks the dao up again on each call, always through the application context.
     */
    private fun dao(context: Context): DownloadDao =
        AppDatabase.getDatabase(context.applicationContext).downloadDao()

    fun observeAll(context: Context): Flow<List<DownloadEntity>> =
        dao(context).observeAll()

    suspend fun getById(context: Context, id: String): DownloadEntity? =
        withContext(Dispatchers.IO) { dao(context).getById(id) }

    /** A direct file that DownloadManager can fetch. */
    fun isDownloadable(url: String, type: String?): Boolean {
        val low = url.lowercase()
        val t = (type ?: "").lowercase()
        // Rejections are checked first, so an explicit hls/dash type or a manifest extension wins
        // over anything below.
        if (t == "hls" || t == "dash") return false
        if (low.contains(".m3u8") || low.contains(".mpd")) return false
        return low.contains(".mp4") || low.contains(".mkv") || low.contains(".webm") ||
            t == "mp4" || t == "direct" || low.startsWith("http")
    }

    /**
     * Enqueue a download and persist a DOWNLOADING row so progress can be shown.
     * Returns the DownloadManager id, or null on failure.
     */
    suspend fun enqueue(
        context: Context,
        id: String,
        title: String,
        poster: String,
        directUrl: String,
        type: String,
        kind: String,
        ep: Int = 0
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val app = context.applicationContext
            val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            // The match ignores case and checks mkv before webm; every other URL is saved as mp4.
            val ext = when {
                directUrl.contains(".mkv", true) -> "mkv"
                directUrl.contains(".webm", true) -> "webm"
                else -> "mp4"
            }
            // Characters outside letters, digits, dot, underscore and hyphen become underscores,
            // capped at 60 characters; for example title "Tom & Jerry" with id "tt-12" gives
            // "Tom___Jerry_tt12.mp4".
            val safe = (title.ifBlank { id })
                .replace(Regex("[^A-Za-z0-9._-]"), "_").take(60)
            val fileName = "${safe}_${id.replace(Regex("[^A-Za-z0-9]"), "")}.$ext"

            val request = DownloadManager.Request(Uri.parse(directUrl)).apply {
                setTitle(title.ifBlank { "Velsania Max" })
                setDescription("Inapakua...")
                setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                setAllowedOverMetered(true)
                setAllowedOverRoaming(true)
                // Files go to the app-specific external Movies directory.
                setDestinationInExternalFilesDir(app, Environment.DIRECTORY_MOVIES, fileName)
            }
            val downloadId = dm.enqueue(request)

            // The row starts as DOWNLOADING with zero byte counts, and refreshProgress fills in
            // progress and path later.
            val entity = DownloadEntity(
                id,
                title,
                poster,
                downloadId,
                "",
                directUrl,
                type,
                kind,
                ep,
                STATUS_DOWNLOADING,
                0L,
                0L,
                System.currentTimeMillis()
            )
            // Because this is an upsert, enqueueing an id that already has a row replaces that
            // row.
            dao(app).upsert(entity)
            downloadId
        } catch (e: Exception) {
            // Any exception from the manager or the database makes the call return null instead of
            // throwing.
            Log.e("DownloadRepo", "enqueue failed: ${e.message}", e)
            null
        }
    }

    /** Poll DownloadManager and persist byte progress + completed local path. */
    suspend fun refreshProgress(context: Context) = withContext(Dispatchers.IO) {
        val app = context.applicationContext
        val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val d = dao(app)
        for (e in d.getAll()) {
            if (e.status == STATUS_COMPLETED) continue
            val q = DownloadManager.Query().setFilterById(e.downloadId)
            // A null or empty cursor leaves the row unchanged.
            dm.query(q)?.use { c ->
                if (c.moveToFirst()) {
                    val statusIdx = c.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    val bytesIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                    val totalIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                    val uriIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                    // A missing column falls back to -1, 0 or null; status -1 reaches the else
                    // branch and keeps the row DOWNLOADING.
                    val st = if (statusIdx >= 0) c.getInt(statusIdx) else -1
                    val bytes = if (bytesIdx >= 0) c.getLong(bytesIdx) else 0L
                    val total = if (totalIdx >= 0) c.getLong(totalIdx) else 0L
                    val localUri = if (uriIdx >= 0) c.getString(uriIdx) else null
                    when (st) {
                        DownloadManager.STATUS_SUCCESSFUL -> d.updateProgress(
                            e.downloadId, STATUS_COMPLETED,
                            localUri?.let { Uri.parse(it).path } ?: "", total, total
                        )
                        DownloadManager.STATUS_FAILED -> d.updateProgress(
                            e.downloadId, STATUS_FAILED, "", bytes, total
                        )
                        else -> d.updateProgress(
                            e.downloadId, STATUS_DOWNLOADING, "", bytes, total
                        )
                    }
                }
            }
        }
    }

    suspend fun delete(context: Context, item: DownloadEntity): Unit = withContext(Dispatchers.IO) {
        val app = context.applicationContext
        // Each cleanup step runs in its own runCatching, so a failed remove or file delete still
        // lets the row be deleted.
        runCatching {
            val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.remove(item.downloadId)
        }
        runCatching {
            // A blank path means no completed file was recorded, so there is nothing on disk to
            // delete.
            if (item.localPath.isNotBlank()) File(item.localPath).delete()
        }
        dao(app).deleteById(item.id)
    }
}
