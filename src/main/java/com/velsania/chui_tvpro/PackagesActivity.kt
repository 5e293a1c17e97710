/*
 * Shows a grid of subscription packages read from the Firestore "packages" collection and lets the
 * user buy one, either through an automatic payment dialog or through manual instructions that
 * hand off to WhatsApp. Two snapshot listeners run from onCreate until onDestroy: one keeps the
 * payment settings fields current from settings/default, and the other watches the user's document
 * to detect a newly activated package. The first user snapshot is stored as a baseline, and a
 * later one whose activatedAt or packageId differs shows a toast, sends a push, removes the
 * listener and closes the screen. After an automatic payment succeeds, a two-minute main-thread
 * timer shows a help dialog unless activation was detected first.
 */
package com.velsania.chui_tvpro

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.velsania.chui_tvpro.adapters.PackagesAdapter
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.Package
import com.velsania.chui_tvpro.utils.AutoPaymentDialog
import com.velsania.chui_tvpro.utils.LocaleHelper
import com.velsania.chui_tvpro.utils.OneSignalNotificationHelper

class PackagesActivity : AppCompatActivity() {

    /**
     * Wraps the context before any resources are resolved, so every getString call in this
     * activity uses the stored language rather than the device default.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = LocaleHelper.getStoredLanguage(newBase)
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang))
    }

    private lateinit var recycler: RecyclerView
    private lateinit var adapter: PackagesAdapter
    /**
     * This same list instance is handed to the adapter in onCreate; fetchPackages mutates it in
     * place and then notifies, so reassigning it would leave the adapter showing a stale list.
     */
    private val packagesList = mutableListOf<Package>()
    private var appConfigListener: ListenerRegistration? = null
    private var subscriptionReg: ListenerRegistration? = null

    // Ownership-flip detection. We track activatedAt + packageId
    // from a SINGLE initial snapshot, then fire on a flip in either field.
    private var initialActivatedAt: Timestamp? = null
    private var initialPackageId: String? = null
    /**
     * Stays false until the first user snapshot arrives; that snapshot only records values and can
     * never count as an activation.
     */
    private var subscriptionBaselineEstablished = false
    /**
     * Set once on the first detected flip; it stops the listener from handling again and stops the
     * timeout runnable from showing its dialog.
     */
    private var activationHandled = false

    // Activation timeout timer - shows warning if ownership doesn't detect in 2 mins
    private var activationTimeoutHandler: Handler? = null
    /**
     * 2 × 60 × 1000 = 120000 ms.
     */
    private val ACTIVATION_TIMEOUT_MS = 2 * 60 * 1000L // 2 minutes

    // Defaults updated automatically from Firestore via listenForAppConfig().
    // These are just safe fallbacks shown if Firestore hasn't loaded yet.
    private var adminWhatsApp = "000000000000"
    private var paymentNumber = "0700000000"
    private var paymentName = "Mpokeaji"
    private var paymentMessage = "Tafadhali lipia kifurushi ulichochagua kupitia namba ya malipo hapa chini."
    /**
     * onBuyClick compares this exactly with "auto"; any other value, including unknown strings,
     * takes the manual path.
     */
    private var paymentMode = "manual"      // "auto" or "manual"
    /**
     * Only read for logging in this class.
     */
    private var activeGateway = "pressopay"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_packages)

        recycler = findViewById(R.id.packages_recycler)
        // 1 col on phone, 2 on small tablet, 3 on large tablet/TV.
        recycler.layoutManager = GridLayoutManager(this, computeSpanCount())

        // The adapter must exist before fetchPackages runs, because its success callback calls
        // notifyDataSetChanged on it.
        adapter = PackagesAdapter(packagesList) { pkg -> onBuyClick(pkg) }
        recycler.adapter = adapter

        listenForAppConfig()
        attachSubscriptionListener()
        fetchPackages()
    }

    /**
     * Read once when the activity is created, e.g. 411dp gives 1 column, 800dp gives 2, and 960dp
     * or wider gives 3.
     */
    private fun computeSpanCount(): Int {
        val widthDp = resources.configuration.screenWidthDp
        return when {
            widthDp < 600 -> 1
            widthDp < 960 -> 2
            else -> 3
        }
    }

    /**
     * Each settings change re-runs this block. A missing contact or payment field keeps its
     * current value, but a missing paymentMode or activeGateway resets to "manual" or "pressopay".
     * An error or an absent document leaves every field unchanged.
     */
    private fun listenForAppConfig() {
        appConfigListener = FirebaseFirestore.getInstance()
            .collection("settings").document("default")
            .addSnapshotListener { snapshot, e ->
                if (e != null || snapshot == null || !snapshot.exists()) return@addSnapshotListener
                adminWhatsApp = snapshot.getString("whatsapp") ?: adminWhatsApp
                paymentNumber = snapshot.getString("paymentNumber") ?: paymentNumber
                paymentName = snapshot.getString("paymentName") ?: paymentName
                paymentMessage = snapshot.getString("paymentInstructions") ?: paymentMessage
                // Trimmed and lowercased so that, for example, " AUTO " becomes "auto" and matches
                // the check in onBuyClick.
                paymentMode = (snapshot.getString("paymentMode") ?: "manual").trim().lowercase()
                activeGateway = (snapshot.getString("activeGateway") ?: "pressopay").trim().lowercase()

                Log.d("ChuiTVConfig", "Config Updated: Mode=$paymentMode, GW=$activeGateway")
            }
    }

    /**
     * Watches the user's activePackage and reacts when activatedAt or
     * packageId flips away from the first snapshot's values.
     *
     * Cancels the timeout timer once ownership is detected.
     */
    private fun attachSubscriptionListener() {
        val prefs = PrefsManager(this)
        val pid = prefs.effectiveUid
        // With no uid, no listener is attached, so activation is never detected and the timeout
        // dialog can still appear after an automatic payment.
        if (pid.isBlank()) return

        subscriptionReg = FirebaseFirestore.getInstance().collection("users").document(pid)
            .addSnapshotListener { snapshot, e ->
                if (isFinishing || isDestroyed) return@addSnapshotListener
                if (e != null || snapshot == null) {
                    if (e != null) Log.w("PackagesActivity", "subscription listener error: ${e.message}")
                    return@addSnapshotListener
                }
                // If activePackage is missing or not a map, both current values become null.
                val activePackage = snapshot.get("activePackage") as? Map<*, *>
                val curActivatedAt = activePackage?.get("activatedAt") as? Timestamp
                val curPackageId = activePackage?.get("packageId") as? String
                // A user with no package gets a null baseline, so any later non-null activatedAt
                // counts as a flip.
                if (!subscriptionBaselineEstablished) {
                    subscriptionBaselineEstablished = true
                    initialActivatedAt = curActivatedAt
                    initialPackageId = curPackageId
                    Log.d("PackagesActivity", "baseline: activatedAt=$curActivatedAt packageId=$curPackageId")
                    return@addSnapshotListener
                }
                if (activationHandled) return@addSnapshotListener
                // A snapshot where activePackage was removed never counts as an activation.
                if (activePackage == null) return@addSnapshotListener

                // Example: with baseline activatedAt T1 and packageId "a", renewing "a" with a new
                // T2 flips activatedAt only, and switching to "b" flips packageId. A null
                // activatedAt or blank packageId never counts.
                val activatedAtFlipped = curActivatedAt != null && curActivatedAt != initialActivatedAt
                val packageIdFlipped = !curPackageId.isNullOrBlank() && curPackageId != initialPackageId
                if (activatedAtFlipped || packageIdFlipped) {
                    // Falls back from the stored name to the package id, then to the literal
                    // "Kifurushi".
                    val pkgName = (activePackage["packageName"] as? String)
                        ?: curPackageId
                        ?: "Kifurushi"
                    Log.d("PackagesActivity", "activePackage flipped: name=$pkgName packageId=$curPackageId activatedAt=$curActivatedAt activatedAtChanged=$activatedAtFlipped packageIdChanged=$packageIdFlipped")
                    activationHandled = true
                    // Update baseline so re-enabling the listener (if it ever
                    // re-fires) doesn't re-trigger the toast/notification.
                    initialActivatedAt = curActivatedAt
                    initialPackageId = curPackageId

                    // Cancel the timeout timer since ownership IS detected now
                    activationTimeoutHandler?.removeCallbacksAndMessages(null)
                    activationTimeoutHandler = null

                    // Each side effect has its own try, so a failing toast cannot stop the push,
                    // the listener removal or finish().
                    try {
                        Toast.makeText(this, getString(R.string.payment_subscription_activated, pkgName), Toast.LENGTH_LONG).show()
                    } catch (t: Throwable) {
                        Log.w("PackagesActivity", "Toast after activation failed: ${t.message}")
                    }
                    // Also send a congratulations push via OneSignal
                    try {
                        val storedDeviceId = prefs.getDeviceId()
                        // Uses the stored device id when present; otherwise it targets the user id
                        // used for the listener.
                        val targetDeviceId = if (!storedDeviceId.isNullOrBlank()) storedDeviceId else pid
                        if (targetDeviceId.isNotBlank()) {
                            OneSignalNotificationHelper.sendCongratulationsNotification(targetDeviceId, pkgName)
                        }
                    } catch (t: Throwable) {
                        Log.w("PackagesActivity", "OneSignal congrats failed (non-fatal): ${t.message}")
                    }
                    // Activation handled; drop the listener so we don't fire again.
                    subscriptionReg?.remove()
                    subscriptionReg = null
                    // Close immediately - user can reopen kifurushi tab to see updated status
                    finish()
                }
            }
    }

    private fun fetchPackages() {
        // Pull the whole collection without ordering.
        FirebaseFirestore.getInstance().collection("packages").get()
            .addOnSuccessListener { docs ->
                packagesList.clear()
                for (doc in docs) {
                    // A single malformed document must NOT take down the whole screen.
                    // If a field is stored with the wrong type, Firestore's auto-mapper
                    // throws; we skip bad docs instead of crashing.
                    try {
                        // The id is taken from the document key instead of the mapped fields;
                        // onBuyClick passes it as refId.
                        val pkg = doc.toObject(Package::class.java).copy(id = doc.id)
                        packagesList.add(pkg)
                    } catch (t: Throwable) {
                        Log.e("PackagesActivity", "Skipping bad package doc ${doc.id}: ${t.message}")
                    }
                }
                // The list is cleared and rebuilt as a whole, so a full refresh is used rather
                // than per-item notifications.
                adapter.notifyDataSetChanged()
                // Keep existing linear order (no sorting by order/price/name)
            }
            .addOnFailureListener {
                // On failure the list keeps its previous contents, which is empty on the first
                // load, and nothing retries.
                Toast.makeText(this, getString(R.string.packages_load_failed), Toast.LENGTH_SHORT).show()
            }
    }

    private fun onBuyClick(pkg: Package) {
        Log.d("PackagesActivity", "Buy click: pkg=${pkg.id} mode=$paymentMode gw=$activeGateway")

        if (paymentMode == "auto") {
            // Duration is treated as days at 86400000 ms each, e.g. 30 gives now + 2592000000 ms.
            // Zero or negative gives null.
            val expires = if (pkg.duration > 0) System.currentTimeMillis() + (pkg.duration * 86_400_000L) else null
            
            AutoPaymentDialog.show(
                activity = this,
                title = getString(R.string.payment_auto_title),
                subtitle = getString(R.string.payment_pay_for, pkg.price, pkg.name),
                amount = pkg.price,
                itemType = "package",
                refId = pkg.id,
                onSuccess = { orderId ->
                    Log.d("PackagesActivity", "AutoPay onSuccess orderId=$orderId pkg=${pkg.id} (AutoPaymentDialog wrote ownership)")

                    // Start a 2-minute timeout timer - if ownership not detected by then, show warning
                    activationTimeoutHandler = Handler(Looper.getMainLooper())
                    activationTimeoutHandler?.postDelayed({
                        // Runs on the main looper 120000 ms after success. The listener may
                        // already have handled activation or called finish() without the activity
                        // being destroyed yet, so both cases suppress the dialog.
                        if (!activationHandled && !isFinishing && !isDestroyed) {
                            Log.w("PackagesActivity", "Activation timeout: orderId=$orderId - ownership not detected after 2 min")
                            try {
                                // The dialog cannot be cancelled, so the user must pick a button,
                                // and both buttons close the activity.
                                AlertDialog.Builder(this)
                                .setTitle("Subiri kidogo")
                                .setMessage(
                                    "Malipo yamepokelewa! Kifurushi kinawekwa sasa.\n\n" +
                                    "Kama hauja-activate baada ya dakika 1, tafadhali:\n" +
                                    "1. Rudi nyumbani (Home)\n" +
                                    "2. Fungua kifurushi tena\n\n" +
                                    "Au wasiliana na support kwa WhatsApp."
                                )
                                .setPositiveButton("Sawa") { d, _ ->
                                    d.dismiss()
                                    finish() // Close PackagesActivity, user will see status in Home
                                }
                                .setNeutralButton("Contact Support") { d, _ ->
                                    d.dismiss()
                                    // Opens a chat with the configured number only, without
                                    // prefilled text.
                                    val url = "https://api.whatsapp.com/send?phone=$adminWhatsApp"
                                    // runCatching keeps a missing WhatsApp handler from crashing,
                                    // and finish() runs either way.
                                    runCatching { startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }) }
                                    finish()
                                }
                                .setCancelable(false)
                                .show()
                            } catch (t: Throwable) {
                                Log.w("PackagesActivity", "Failed to show timeout dialog: ${t.message}")
                            }
                        }
                    }, ACTIVATION_TIMEOUT_MS)
                },
                onFailure = { error ->
                    // Cancel timeout timer since payment failed
                    activationTimeoutHandler?.removeCallbacksAndMessages(null)
                    activationTimeoutHandler = null
                    if (error != "timeout") {
                        // An error equal to "timeout" produces no toast; every other error text is
                        // shown to the user.
                        Toast.makeText(this, getString(R.string.payment_failed_reason, error), Toast.LENGTH_LONG).show()
                    }
                },
                packageName = pkg.name,
                expiresAtMillis = expires
            )
        } else {
            showManualPaymentInstructions(pkg)
        }
    }

    private fun showManualPaymentInstructions(pkg: Package) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payment_instructions, null)
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this, R.style.CustomDialogTheme)
            .setView(dialogView)
            .create()

        val tvBody = dialogView.findViewById<TextView>(R.id.dialog_message)
        val btnWa = dialogView.findViewById<Button>(R.id.btn_pay_whatsapp)
        val btnClose = dialogView.findViewById<Button>(R.id.btn_close_dialog)

        // The argument order (message, package name, price, payment number, payment name) must
        // match the placeholders in the string resource.
        tvBody.text = getString(
            R.string.payment_instructions_body,
            paymentMessage, pkg.name, pkg.price, paymentNumber, paymentName
        )

        btnWa.setOnClickListener {
            // openWhatsApp may finish the activity; the dialog is dismissed afterwards either way.
            openWhatsApp(pkg)
            dialog.dismiss()
        }
        btnClose.setOnClickListener { dialog.dismiss() }

        // A transparent window background makes only the inflated layout's own drawing visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    private fun openWhatsApp(pkg: Package) {
        val msg = getString(R.string.payment_whatsapp_template, pkg.price, pkg.name)
        // Uri.encode escapes spaces and line breaks in the template so they survive in the query
        // string.
        val url = "https://api.whatsapp.com/send?phone=$adminWhatsApp&text=${Uri.encode(msg)}"
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
            startActivity(intent)
            // The activity closes only after a successful launch; if startActivity throws, it
            // stays open and shows the toast instead.
            finish()
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.payment_whatsapp_unavailable), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Removing both registrations stops Firestore callbacks into this destroyed activity, and
     * clearing the handler drops any pending timeout dialog.
     */
    override fun onDestroy() {
        appConfigListener?.remove()
        subscriptionReg?.remove()
        activationTimeoutHandler?.removeCallbacksAndMessages(null)
        activationTimeoutHandler = null
        super.onDestroy()
    }
}
