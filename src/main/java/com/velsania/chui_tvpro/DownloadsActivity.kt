/*
 * Shows the downloads table as a list that is redrawn from DownloadRepo.observeAll on every
 * emission. A second coroutine calls DownloadRepo.refreshProgress every second while the activity
 * is at least started, so progress reaches the list through the table rather than directly. Each
 * row shows a percentage and a status line, plus a progress bar only while downloading. Tapping a
 * row opens a completed file in PlayerActivity, and its delete button asks first and then calls
 * DownloadRepo.delete.
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.velsania.chui_tvpro.data.entities.DownloadEntity
import com.velsania.chui_tvpro.databinding.ActivityDownloadsBinding
import com.velsania.chui_tvpro.databinding.ItemDownloadBinding
import com.velsania.chui_tvpro.download.DownloadRepo
import com.velsania.chui_tvpro.utils.LocaleHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

/**
 * The downloads table with each file's progress; a finished file opens in the player, and any
 * row can be deleted after a confirmation.
 */
class DownloadsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDownloadsBinding
    /**
     * Attached in onCreate; it holds only the last list passed to submit.
     */
    private val adapter = DownloadsAdapter()

    /**
     * The base context is wrapped in the stored language before the activity reads any resources.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDownloadsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.downloadsToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.downloadsToolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        binding.downloadsList.layoutManager = LinearLayoutManager(this)
        binding.downloadsList.adapter = adapter

        lifecycleScope.launch {
            // Collection runs for the life of lifecycleScope, so a deletion or a progress write
            // arrives here as a new list; an empty list shows the empty label.
            DownloadRepo.observeAll(this@DownloadsActivity).collect { rows ->
                adapter.submit(rows)
                binding.downloadsEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
            }
        }
        // The download manager's progress is copied into the table while the screen is shown.
        lifecycleScope.launch {
            // repeatOnLifecycle cancels the loop when the activity stops and starts it again on
            // start, so polling happens only between onStart and onStop.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    // A failing refresh is caught so one error does not end the loop; the next
                    // attempt comes one interval later.
                    runCatching { DownloadRepo.refreshProgress(this@DownloadsActivity) }
                    delay(PROGRESS_INTERVAL_MS)
                }
            }
        }
    }

    private fun open(item: DownloadEntity) {
        // Rows that are not completed only show a not-ready toast.
        if (item.status != DownloadRepo.STATUS_COMPLETED) {
            Toast.makeText(this, R.string.downloads_not_ready, Toast.LENGTH_SHORT).show()
            return
        }
        // localPath must still name an existing regular file; a file removed outside the app gives
        // the missing-file toast.
        val file = File(item.localPath)
        if (!file.isFile) {
            Toast.makeText(this, R.string.downloads_missing_file, Toast.LENGTH_SHORT).show()
            return
        }
        // Played like a stream of the same title, so its paywall still applies.
        startActivity(Intent(this, PlayerActivity::class.java).apply {
            // PlayerActivity reads STREAM_URL, STREAM_TITLE and TYPE itself and hands the whole
            // intent, CONTENT_TYPE and CONTENT_ID included, to PaywallGuard.forPlayer.
            putExtra("STREAM_URL", Uri.fromFile(file).toString())
            putExtra("STREAM_TITLE", item.title)
            putExtra("TYPE", item.type)
            putExtra("CONTENT_TYPE", item.kind)
            putExtra("CONTENT_ID", item.id)
            putExtra("POSTER_URL", item.poster)
        })
    }

    private fun confirmDelete(item: DownloadEntity) {
        AlertDialog.Builder(this)
            .setTitle(R.string.downloads_delete_title)
            .setMessage(getString(R.string.downloads_delete_msg, item.title))
            .setPositiveButton(R.string.downloads_delete_confirm) { _, _ ->
                lifecycleScope.launch { DownloadRepo.delete(this@DownloadsActivity, item) }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    private inner class DownloadsAdapter : RecyclerView.Adapter<DownloadsAdapter.Holder>() {
        private var rows: List<DownloadEntity> = emptyList()

        /**
         * Replaces the whole list and redraws every row, matching observeAll, which emits whole
         * lists.
         */
        fun submit(newRows: List<DownloadEntity>) {
            rows = newRows
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemDownloadBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = rows[position]
            val b = holder.binding
            b.dlTitle.text = item.title
            b.dlPoster.load(item.poster) { error(R.drawable.error_poster) }
            // Multiplied before dividing, in integer arithmetic: 750 of 1,000 bytes gives 75, and
            // a total of 0 gives 0 instead of a division by zero.
            val pct = if (item.bytesTotal > 0) (item.bytesDownloaded * 100 / item.bytesTotal).toInt() else 0
            b.dlProgress.progress = pct
            b.dlProgress.visibility = if (item.status == DownloadRepo.STATUS_DOWNLOADING) View.VISIBLE else View.GONE
            // Any status other than completed or failed is shown as downloading with the
            // percentage.
            b.dlStatus.text = when (item.status) {
                DownloadRepo.STATUS_COMPLETED -> getString(R.string.downloads_ready_to_play)
                DownloadRepo.STATUS_FAILED -> getString(R.string.downloads_failed)
                else -> getString(R.string.downloads_downloading_pct, pct)
            }
            // The listeners capture this row's item, so they are set again on each bind as holders
            // are reused.
            b.root.setOnClickListener { open(item) }
            b.dlDelete.setOnClickListener { confirmDelete(item) }
        }

        override fun getItemCount() = rows.size

        inner class Holder(val binding: ItemDownloadBinding) : RecyclerView.ViewHolder(binding.root)
    }

    private companion object {
        /**
         * Period between refreshProgress calls, in milliseconds.
         */
        const val PROGRESS_INTERVAL_MS = 1_000L
    }
}
