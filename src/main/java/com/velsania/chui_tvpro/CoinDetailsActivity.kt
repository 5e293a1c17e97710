/*
 * Shows one coin passed in through the launching intent and switches the page between owned, sold
 * and available panels as the user's ownership becomes known. Three paths write the shared owned
 * flag, and each then calls refreshActionState: a one-off user lookup through AuthRepo, a live
 * Firestore listener on the user's document, and an optimistic update after the payment dialog
 * reports success. The listener treats its first snapshot as a baseline and shows the purchase
 * toast and push only when a later snapshot adds the coin. The listener is removed in onDestroy.
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.Coin
import com.velsania.chui_tvpro.repo.AuthRepo
import com.velsania.chui_tvpro.utils.LocaleHelper
import com.velsania.chui_tvpro.utils.WhatsAppHelper
import kotlinx.coroutines.launch

class CoinDetailsActivity : AppCompatActivity() {

    /**
     * Wraps the base context with the stored language before any resources load, so every
     * getString call in this activity resolves in that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = LocaleHelper.getStoredLanguage(newBase)
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang))
    }

    companion object {
        /**
         * Callers must put a parcelable Coin under this key, or onCreate finishes at once.
         */
        const val EXTRA_COIN = "COIN_EXTRA"
        private const val TAG = "CoinDetails"
    }

    private var coin: Coin? = null
    /**
     * Decides which action panel is shown. It is written by checkOwnership, the snapshot listener
     * and onPurchaseCompleted, and each write is followed by refreshActionState.
     */
    private var owned = false

    private lateinit var heroPoster: ImageView
    private lateinit var heroSold: View
    private lateinit var backBtn: View
    private lateinit var titleView: TextView
    private lateinit var priceChip: TextView
    private lateinit var ownedChip: TextView
    private lateinit var descView: TextView
    private lateinit var stateOwned: LinearLayout
    private lateinit var stateSold: LinearLayout
    private lateinit var stateAvailable: LinearLayout
    private lateinit var btnWhatsappSupport: MaterialButton
    private lateinit var btnBackSold: MaterialButton
    private lateinit var btnBuy: MaterialButton

    /**
     * Kept so that a re-attach or onDestroy can remove the previous listener.
     */
    private var ownershipReg: ListenerRegistration? = null
    // Tracks whether the FIRST Firestore snapshot has been received so the
    // congrats toast doesn't fire for items that were already owned at page-load.
    private var ownershipBaselineEstablished = false
    // Whether the user owned this coin when the page first loaded — used to
    // distinguish a baseline "already owned" snapshot from a freshly-flipped one.
    private var initiallyOwned = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw edge to edge behind the transparent status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
        setContentView(R.layout.activity_coin_details)

        // The early return comes before bindViews, so the lateinit views are never touched when no
        // coin was passed.
        coin = intent.getParcelableExtra(EXTRA_COIN)
        if (coin == null) {
            finish()
            return
        }

        // Views must be bound before renderStatic and refreshActionState use them. The page first
        // renders as not owned, and either ownership source may override that later.
        bindViews()
        renderStatic()
        checkOwnership()
        // Subscribe to live ownership changes so that once the coin is written
        // into purchasedCoins, the UI flips to "owned".
        attachOwnershipListener()
    }

    /** Single Firestore snapshot listener on the user's document — flips the
     *  page to "owned" when this coin appears in purchasedCoins. */
    private fun attachOwnershipListener() {
        // Reads getEffectiveUid, while checkOwnership reads getUid. Without a uid no listener is
        // attached, and only checkOwnership can mark the coin owned.
        val uid = PrefsManager(this).getEffectiveUid()
        if (uid.isNullOrBlank()) return
        val c = coin ?: return
        // Removing any earlier registration keeps a single listener if this is called again.
        ownershipReg?.remove()
        ownershipReg = FirebaseFirestore.getInstance().collection("users")
            .document(uid)
            .addSnapshotListener { snap, e ->
                if (isFinishing || isDestroyed) return@addSnapshotListener
                // Errors and null snapshots leave the current state as it is; only errors are
                // logged.
                if (e != null || snap == null) {
                    if (e != null) Log.w(TAG, "Ownership listener error: ${e.message}")
                    return@addSnapshotListener
                }
                @Suppress("UNCHECKED_CAST")
                val purchasedIds = snap.get("purchasedCoins") as? List<Any?>
                // Ids are compared as strings, so stored numbers and strings both match. For
                // example, purchasedCoins [12, "abc"] with coin id "12" counts as owned. A missing
                // or non-list field counts as not owned.
                val nowOwned = purchasedIds?.any { it?.toString() == c.id } == true

                if (!ownershipBaselineEstablished) {
                    // First snapshot — establish baseline without a toast or push.
                    ownershipBaselineEstablished = true
                    initiallyOwned = nowOwned
                    // The baseline still corrects the UI silently if it disagrees with what
                    // renderStatic or checkOwnership showed.
                    if (nowOwned != owned) {
                        owned = nowOwned
                        refreshActionState()
                    }
                    Log.d(TAG, "Ownership baseline established: initiallyOwned=$initiallyOwned coin=${c.id}")
                    return@addSnapshotListener
                }

                // Subsequent snapshots — only flip the UI / notify if this is a
                // FRESH purchase (owned wasn't true at page load).
                if (nowOwned && !initiallyOwned) {
                    // Example: the page opens unowned and the baseline is false; a later snapshot
                    // listing the coin lands here. If the baseline was already true, later
                    // snapshots skip this branch and only sync the flag.
                    Log.d(TAG, "Ownership flipped via snapshot (FRESH PURCHASE): coin=${c.id}")
                    owned = true
                    refreshActionState()
                    // runCatching keeps a failure in formatting or showing the toast from escaping
                    // the listener callback.
                    runCatching {
                        val msg = getString(R.string.coin_purchase_success, c.title)
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                    }.onFailure {
                        Log.w(TAG, "Toast after purchase failed: ${it.message}")
                    }
                    // Send the OneSignal congrats push, targeting the device id
                    // and falling back to the uid when none is stored.
                    runCatching {
                        val targetId = (PrefsManager(this).getDeviceId() ?: "").ifBlank { uid }
                        if (targetId.isNotBlank()) {
                            com.velsania.chui_tvpro.utils.OneSignalNotificationHelper
                                .sendCongratulationsNotification(targetId, c.title)
                        }
                    }.onFailure { Log.w(TAG, "OneSignal congrats failed (non-fatal): ${it.message}") }
                    // Reflect that "initially owned" is now true so a subsequent
                    // re-write doesn't re-fire the toast.
                    initiallyOwned = true
                } else if (nowOwned != owned) {
                    // Handles the coin leaving purchasedCoins, or any change after it was
                    // initially owned. The UI follows, with no toast or push.
                    owned = nowOwned
                    refreshActionState()
                }
            }
    }

    override fun onDestroy() {
        // Stops Firestore callbacks once the activity goes away. The callback also returns early
        // while the activity is finishing or destroyed.
        ownershipReg?.remove()
        ownershipReg = null
        super.onDestroy()
    }

    private fun bindViews() {
        heroPoster = findViewById(R.id.coin_hero_poster)
        heroSold = findViewById(R.id.coin_hero_sold)
        backBtn = findViewById(R.id.coin_back_btn)
        titleView = findViewById(R.id.coin_title)
        priceChip = findViewById(R.id.coin_price_chip)
        ownedChip = findViewById(R.id.coin_owned_chip)
        descView = findViewById(R.id.coin_description)
        stateOwned = findViewById(R.id.coin_state_owned)
        stateSold = findViewById(R.id.coin_state_sold)
        stateAvailable = findViewById(R.id.coin_state_available)
        btnWhatsappSupport = findViewById(R.id.btn_coin_whatsapp_support)
        btnBackSold = findViewById(R.id.btn_coin_back_sold)
        btnBuy = findViewById(R.id.btn_coin_buy)
        // Back goes through the dispatcher, so any registered back callbacks still apply.
        backBtn.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    private fun renderStatic() {
        val c = coin ?: return
        titleView.text = c.title
        // A null or blank description falls back to the generic no-description string.
        descView.text = c.description?.takeIf { it.isNotBlank() }
            ?: getString(R.string.movie_no_description)
        // "%,d" adds grouping separators from the default locale; for example, price 15000 gives
        // "TZS 15,000" in an English locale.
        priceChip.text = "TZS ${"%,d".format(c.price)}"

        // A blank poster falls back to imageUrl. If both are empty, no image is loaded and the
        // view keeps its layout default.
        val poster = c.poster.ifBlank { c.imageUrl }
        if (!poster.isNullOrEmpty()) {
            Glide.with(this).load(poster)
                .placeholder(R.drawable.skeleton_poster)
                .error(R.drawable.error_poster)
                .centerCrop().into(heroPoster)
        }
        // Runs here so the sold or available panel shows before ownership is known.
        refreshActionState()
    }

    private fun checkOwnership() {
        val uid = PrefsManager(this).getUid()
        // Without a signed-in uid the lookup is skipped and owned stays false.
        if (uid.isNullOrBlank()) return
        lifecycleScope.launch {
            val c = coin ?: return@launch
            // A failed lookup is ignored and the current state stays.
            val u = AuthRepo.getUserById(uid).getOrNull() ?: return@launch
            // This result may arrive after a listener snapshot and overwrite owned. It does not
            // touch the baseline flags.
            owned = u.purchasedCoins.contains(c.id)
            refreshActionState()
        }
    }

    private fun refreshActionState() {
        val c = coin ?: return
        // An owned coin is never shown as sold, whatever its sold flag says.
        val sold = c.sold && !owned
        ownedChip.visibility = if (owned) View.VISIBLE else View.GONE
        heroSold.visibility = if (sold) View.VISIBLE else View.GONE

        // Hiding all three panels first leaves exactly one visible after the when.
        stateOwned.visibility = View.GONE
        stateSold.visibility = View.GONE
        stateAvailable.visibility = View.GONE

        // Priority is owned, then sold, then available. For example, sold with owned false shows
        // the sold panel, while sold with owned true shows the owned panel.
        when {
            owned -> {
                stateOwned.visibility = View.VISIBLE
                // Click listeners are set again on every refresh, and each call replaces the
                // previous one.
                btnWhatsappSupport.setOnClickListener { openSupportWhatsApp() }
            }
            sold -> {
                stateSold.visibility = View.VISIBLE
                btnBackSold.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            }
            else -> {
                stateAvailable.visibility = View.VISIBLE
                btnBuy.text = "Buy • TZS ${"%,d".format(c.price)}"
                btnBuy.setOnClickListener { startPurchase() }
            }
        }
    }

    private fun startPurchase() {
        val c = coin ?: return
        val desc = getString(R.string.payment_pay_for, c.price, c.title)
        val mobilePaymentTitle = getString(R.string.payment_auto_title)
        // The dialog gets itemType "coin" and the coin id as refId. On success it passes back an
        // order id.
        com.velsania.chui_tvpro.utils.AutoPaymentDialog.show(
            this,
            title = mobilePaymentTitle,
            subtitle = desc,
            amount = c.price,
            itemType = "coin",
            refId = c.id,
            onSuccess = { orderId -> onPurchaseCompleted(c, orderId) },
            onFailure = { reason ->
                if (reason != "timeout") {
                    // Timeouts are dropped silently; any other failure reason is shown in a toast.
                    Toast.makeText(this, getString(R.string.payment_failed_reason, reason), Toast.LENGTH_LONG).show()
                }
            }
        )
    }

    private fun onPurchaseCompleted(c: Coin, orderId: String) {
        // AutoPaymentDialog records the ownership and the snapshot listener
        // handles the congrats UX; here just optimistically update the local flag.
        Log.d(TAG, "onPurchaseCompleted: orderId=$orderId coin=${c.id} (AutoPaymentDialog wrote ownership; snapshot listener handles UX)")
        // Setting the flag at once hides the buy button without waiting for Firestore. If the
        // baseline was unowned, initiallyOwned stays false, so the later snapshot still counts as
        // fresh and shows the toast.
        owned = true
        refreshActionState()
        // (No Toast — the listener shows it when it sees the Firestore write,
        // so it never fires twice.)
    }

    private fun openSupportWhatsApp() {
        val c = coin ?: return
        // The support chat goes to the number stored on the coin, with a message built from its
        // title and price.
        val number = c.whatsappNumber
        val msg = WhatsAppHelper.coinSupportMessage(c.title, c.price)
        WhatsAppHelper.openChat(this, number, msg)
    }
}
