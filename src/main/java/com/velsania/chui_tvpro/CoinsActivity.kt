/*
 * Shows the active coins from CoinRepo in a two-column grid, marks the ones the signed-in user
 * already owns, and opens a details screen when a coin is tapped. onCreate sets up the views, then
 * starts two separate coroutines on the lifecycle scope. One fills the grid or shows an empty or
 * error message. The other fetches the user and passes their purchased ids to the adapter.
 * setLoading shows the shimmer and hides both the list and the message while the coins load.
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.velsania.chui_tvpro.adapters.CoinsAdapter
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.Coin
import com.velsania.chui_tvpro.repo.AuthRepo
import com.velsania.chui_tvpro.repo.CoinRepo
import com.velsania.chui_tvpro.utils.LocaleHelper
import kotlinx.coroutines.launch

class CoinsActivity : AppCompatActivity() {

    private lateinit var recycler: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var shimmer: ShimmerFrameLayout
    private lateinit var emptyView: TextView

    /**
     * The adapter is built when the activity is constructed, before any view exists, but its click
     * lambda can only fire after onCreate has attached it.
     */
    private val adapter = CoinsAdapter(
        onClick = { coin -> onCoinClicked(coin) }
    )

    /**
     * Wraps the base context in the stored language so every string and layout read afterwards
     * uses that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = LocaleHelper.getStoredLanguage(newBase)
        val context = LocaleHelper.setLocale(newBase, lang)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coins)

        val toolbar = findViewById<Toolbar>(R.id.coins_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        recycler = findViewById(R.id.coins_list)
        progress = findViewById(R.id.coins_loading)
        shimmer = findViewById(R.id.coins_shimmer)
        emptyView = findViewById(R.id.coins_empty)

        recycler.layoutManager = GridLayoutManager(this, 2)
        recycler.adapter = adapter

        // Must run before loadCoins, which calls CoinRepo.getCoins.
        CoinRepo.init(applicationContext)
        loadCoins()
        // The two loads are not ordered, so owned ids may reach the adapter before or after the
        // coin list.
        loadOwnedIds()
    }

    private fun loadCoins() {
        setLoading(true)
        lifecycleScope.launch {
            val result = CoinRepo.getCoins()
            // Loading is cleared before the outcome is handled, and each branch below then makes
            // either the recycler or emptyView visible.
            setLoading(false)
            result.onSuccess { list ->
                val active = list.filter { it.isActive }
                if (active.isEmpty()) {
                    recycler.visibility = View.GONE
                    emptyView.visibility = View.VISIBLE
                    emptyView.setText(R.string.coins_empty)
                } else {
                    emptyView.visibility = View.GONE
                    recycler.visibility = View.VISIBLE
                    adapter.submitList(active)
                }
            }.onFailure { e ->
                recycler.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                // A null exception message is replaced by common_unknown before it is formatted
                // into coins_load_error.
                val msg = e.message ?: getString(R.string.common_unknown)
                emptyView.text = getString(R.string.coins_load_error, msg)
            }
        }
    }

    private fun loadOwnedIds() {
        val uid = PrefsManager(this).uid
        // With a blank uid there is no user to look up, so no coins are marked as owned.
        if (uid.isBlank()) return
        lifecycleScope.launch {
            val user = AuthRepo.getUserById(uid).getOrNull()
            // A failed lookup becomes null through getOrNull and leaves the ownership marks
            // unchanged.
            if (user != null) {
                adapter.setOwnedIds(user.purchasedCoins.toSet())
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        shimmer.visibility = if (loading) View.VISIBLE else View.GONE
        progress.visibility = View.GONE // keep shimmer as our loading UI; ProgressBar hidden
        // When loading ends, the list and message stay hidden until the caller shows one of them.
        if (loading) {
            recycler.visibility = View.GONE
            emptyView.visibility = View.GONE
        }
    }

    private fun onCoinClicked(coin: Coin) {
        val intent = Intent(this, CoinDetailsActivity::class.java).apply {
            // Coin must be Parcelable or Serializable for this putExtra overload to accept it.
            putExtra("COIN_EXTRA", coin)
        }
        startActivity(intent)
    }
}
