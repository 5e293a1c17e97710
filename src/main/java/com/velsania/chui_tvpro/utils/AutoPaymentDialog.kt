/*
 * Runs a mobile-money checkout inside a modal dialog. It checks the phone number's shape, reads
 * gateway settings from Firestore, and starts a payment with the configured gateway. If the
 * default gateway fails, it retries once on a fallback, then polls the issuing gateway until the
 * order is paid, failed or out of attempts. show builds the dialog and drives the flow in a
 * coroutine on the activity's lifecycleScope; pollAndFinalize owns the loop and, on a paid status,
 * asks the backend through grantViaServer to record the purchase. A CompletableDeferred in a
 * one-element array is shared between the Verify now button and the loop so that a tap cuts the
 * current wait short. Every failure path restores the inputs through finishFail and reports a
 * reason to onFailure, while success calls onSuccess with the order id and closes the dialog after
 * a short delay.
 */
package com.velsania.chui_tvpro.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.R
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.AppSettings
import com.velsania.chui_tvpro.network.PaymentManager
import com.velsania.chui_tvpro.network.VelsaniaApiClient
import com.velsania.chui_tvpro.repo.internal.awaitResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Holds no mutable state of its own. Everything one dialog needs lives in locals of show and in
 * the lambdas that capture them, so two dialogs never share a deferred, a counter or a callback.
 */
object AutoPaymentDialog {

    private const val TAG = "AutoPay"

    /**
     * Each pass waits at most this long for a Verify now tap before checking status, so a tap
     * shortens only the current wait. Over 60 attempts the waits alone add up to 300 s, plus the
     * time each status request takes.
     */
    private const val POLL_INTERVAL_MS = 5_000L
    private const val MAX_POLL_ATTEMPTS = 60   // 5 minutes
    // After this many polls (~2.5 min) reveal the manual "Verify now" button.
    // Manual verification triggers an immediate status check (bypassing the
    // inter-poll wait).
    private const val SHOW_VERIFY_AFTER_ATTEMPTS = 30  // ~2 min 30s

    /**
     * Shows the auto-payment dialog. The user enters their phone once, a
     * payment is initiated with the active gateway and its status is polled
     * until it completes, fails or times out. [onSuccess] receives the order id.
     */
    @JvmStatic
    fun show(
        activity: Activity,
        title: String,
        subtitle: String,
        amount: Int,
        itemType: String,
        refId: String,
        onSuccess: (orderId: String) -> Unit,
        onFailure: ((reason: String?) -> Unit)? = null,
        packageName: String? = null,
        expiresAtMillis: Long? = null
    ) {
        val v = LayoutInflater.from(activity).inflate(R.layout.dialog_auto_payment, null)
        // Back presses and outside taps cannot close the dialog. It closes only through the Cancel
        // button or the delayed dismiss after success, and Cancel is hidden while a payment is
        // running.
        val dialog = AlertDialog.Builder(activity, R.style.CustomDialogTheme)
            .setView(v)
            .setCancelable(false)
            .create()
        dialog.setCanceledOnTouchOutside(false)

        val tvTitle       = v.findViewById<TextView>(R.id.dialog_title)
        val tvPkg         = v.findViewById<TextView>(R.id.pkg_info)
        val etPhone       = v.findViewById<EditText>(R.id.phone_input)
        val tvStatus      = v.findViewById<TextView>(R.id.status_text)
        val btnPay        = v.findViewById<Button>(R.id.btn_pay)
        val btnVerifyNow  = v.findViewById<Button>(R.id.btn_verify_now)
        val btnCancel     = v.findViewById<Button>(R.id.btn_cancel)

        tvTitle.text = title
        tvPkg.text = subtitle

        val prefs = PrefsManager(activity)
        // Prefills the last saved number; when none is saved the field starts empty.
        etPhone.setText(prefs.getPhoneNumber() ?: "")

        btnCancel.setOnClickListener { dialog.dismiss() }

        btnPay.setOnClickListener {
            // Spaces and plus signs are stripped before validation, e.g. "+255 712 345 678"
            // becomes "255712345678". This stripped value is what the gateway calls and the grant
            // receive.
            val rawPhone = etPhone.text?.toString()?.trim()?.replace(" ", "")?.replace("+", "") ?: ""
            if (!isValidTzMobile(rawPhone)) {
                Toast.makeText(activity, R.string.payment_invalid_phone, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The inputs are locked before any network work so a second tap cannot start a
            // parallel payment; finishFail undoes this on the failure paths.
            btnPay.isEnabled = false
            etPhone.isEnabled = false
            btnCancel.visibility = View.GONE
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = activity.getString(R.string.payment_sending_request)

            val lifecycleOwner = activity as? LifecycleOwner ?: return@setOnClickListener
            val uid = prefs.getEffectiveUid()
            // Without a uid the flow stops before any gateway call and reports "missing-uid".
            if (uid.isBlank()) {
                tvStatus.text = activity.getString(
                    R.string.payment_failed_reason,
                    activity.getString(R.string.payment_unknown_error)
                )
                finishFail(tvStatus, btnPay, etPhone, btnVerifyNow, btnCancel)
                onFailure?.invoke("missing-uid")
                return@setOnClickListener
            }
            // lifecycleScope runs on the main dispatcher, so the TextView updates in this block
            // happen on the UI thread. The coroutine, polling included, is cancelled when the
            // activity is destroyed.
            lifecycleOwner.lifecycleScope.launch {
                try {
                    // Settings are read once, and the same object is handed to initiation, the
                    // fallback check and every status poll, so later edits to the settings
                    // document do not affect this order.
                    val settings = fetchSettings()
                    // Default to PressoPay when no gateway is configured.
                    val gateway = settings.activeGateway.ifBlank { "pressopay" }

                    // Fail fast when the active gateway has no credentials configured,
                    // so the user sees a clear error instead of an endless spinner.
                    if (isGatewayTokenMissing(gateway, settings)) {
                        val msg = "Lipo halijapangwa kwa $gateway. Wasiliana na admin."
                        Log.w(TAG, "Token missing for gateway=$gateway uid=$uid")
                        tvStatus.text = msg
                        finishFail(tvStatus, btnPay, etPhone, btnVerifyNow, btnCancel)
                        onFailure?.invoke("config-missing")
                        return@launch
                    }

                    val desc = "Velsania Max - $itemType: $refId"
                    val initRes = PaymentManager.initiatePayment(
                        gateway, rawPhone, amount, desc, settings
                    )
                    // If PressoPay could not be reached and a usable fallback gateway
                    // is configured, retry once with the fallback.
                    val effectiveGateway: String
                    // The fallback applies only when the default gateway was chosen and its
                    // initiation failed. The fallback name is trimmed and lowercased, must differ
                    // from the default, must have credentials, and is tried once. effectiveGateway
                    // records which gateway issued the order, so polling and the grant query that
                    // same gateway.
                    val finalRes = if (gateway.equals("pressopay", ignoreCase = true)
                            && initRes.isFailure) {
                        val fb = settings.fallbackGateway.trim().lowercase()
                        if (fb.isNotBlank() && fb != "pressopay" && !isGatewayTokenMissing(fb, settings)) {
                            Log.w(TAG, "PressoPay proxy unreachable → falling back to $fb (uid=$uid)")
                            activity.runOnUiThread {
                                tvStatus.text = activity.getString(R.string.payment_sending_request)
                            }
                            effectiveGateway = fb
                            PaymentManager.initiatePayment(
                                fb, rawPhone, amount, desc, settings
                            )
                        } else {
                            effectiveGateway = gateway
                            initRes
                        }
                    } else {
                        effectiveGateway = gateway
                        initRes
                    }

                    // onFailure is inline, so return@launch here ends the whole coroutine, not
                    // just the lambda.
                    finalRes.onFailure { err ->
                        val msg = err.message ?: activity.getString(R.string.payment_unknown_error)
                        Log.w(TAG, "initiatePayment FAIL gw=$effectiveGateway uid=$uid: $msg")
                        tvStatus.text = activity.getString(R.string.payment_failed_reason, msg)
                        finishFail(tvStatus, btnPay, etPhone, btnVerifyNow, btnCancel)
                        onFailure?.invoke(msg)
                        return@launch
                    }
                    // getOrThrow cannot throw here because the failure case has already returned.
                    val orderId = finalRes.getOrThrow().orderId
                    Log.d(TAG, "initiatePayment OK gw=$effectiveGateway uid=$uid orderId=$orderId type=$itemType refId=$refId")

                    tvStatus.text = activity.getString(R.string.payment_enter_pin_prompt)

                    // Wire up the manual "Verify now" override.
                    // Revealed at SHOW_VERIFY_AFTER_ATTEMPTS; tapping it triggers
                    // an immediate status check.
                    val manualTrigger = arrayOf(CompletableDeferred<Unit>())
                    // The listener reads manualTrigger[0] at tap time, so once pollAndFinalize
                    // swaps in a fresh deferred, a later tap completes the new one. The button
                    // stays disabled until the loop re-enables it after running the check.
                    btnVerifyNow.setOnClickListener {
                        btnVerifyNow.isEnabled = false
                        tvStatus.text = activity.getString(R.string.payment_verifying)
                        if (!manualTrigger[0].isCompleted) manualTrigger[0].complete(Unit)
                    }

                    // onSuccess runs immediately and only the dismiss is delayed. The dismiss is
                    // skipped when the activity is finishing or destroyed, and a dismiss that
                    // races teardown is logged rather than thrown.
                    val onComplete: () -> Unit = {
                        onSuccess(orderId)
                        // Dismiss after 1.5s so the user sees the success state,
                        // unless the host activity is already gone.
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!activity.isFinishing && !activity.isDestroyed) {
                                try { if (dialog.isShowing) dialog.dismiss() }
                                catch (e: Throwable) { Log.w(TAG, "dialog.dismiss() raced with activity teardown: ${e.message}") }
                            } else {
                                Log.d(TAG, "Skipping dialog.dismiss(): activity already gone")
                            }
                        }, 1_500L)
                    }
                    // Both failure lambdas put the inputs back so the user can retry with Pay; the
                    // status text has already been set by the poll loop. onFailed passes on the
                    // lowercased gateway status.
                    val onTimedOut: () -> Unit = {
                        finishFail(tvStatus, btnPay, etPhone, btnVerifyNow, btnCancel)
                        onFailure?.invoke("timeout")
                    }
                    val onFailed: (String) -> Unit = { status ->
                        finishFail(tvStatus, btnPay, etPhone, btnVerifyNow, btnCancel)
                        onFailure?.invoke(status)
                    }

                    pollAndFinalize(
                        activity, uid, rawPhone, effectiveGateway, orderId, itemType, refId, amount,
                        packageName = packageName ?: subtitle,
                        expiresAtMillis = expiresAtMillis,
                        settings = settings,
                        statusTv = tvStatus,
                        btnVerifyNow = btnVerifyNow,
                        manualPingRef = manualTrigger,
                        onCompleted = onComplete,
                        onTimedOut = onTimedOut,
                        onFailed = onFailed
                    )
                } catch (t: Throwable) {
                    // Any exception from settings, initiation or polling lands here, and a blank
                    // message is reported to onFailure as "network".
                    val msg = t.message ?: ""
                    Log.w(TAG, "auto-pay flow error: $msg", t)
                    tvStatus.text = activity.getString(R.string.payment_network_error, msg)
                    finishFail(tvStatus, btnPay, etPhone, btnVerifyNow, btnCancel)
                    onFailure?.invoke(msg.ifBlank { "network" })
                }
            }
        }

        // Removes the default window background behind the inflated layout.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        dialog.window?.let { w ->
            val dm = activity.resources.displayMetrics
            val maxW = (dm.widthPixels * 0.92f).toInt()
            val prefW = (520 * dm.density).toInt()
            // Width is the smaller of 92% of the screen and 520 dp. A 1920 px screen at density 2
            // gives min(1766, 1040) = 1040 px, while a 1000 px screen at density 2 gives min(920,
            // 1040) = 920 px.
            w.setLayout(minOf(maxW, prefW), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Per-gateway "is token missing" check. Used to short-circuit the flow with a
     * human error when admin hasn't pasted credentials for the active gateway.
     */
    private fun isGatewayTokenMissing(gateway: String, s: AppSettings): Boolean {
        // Matching is case-insensitive, so "ZenoPay" and "zenopay" hit the same branch. Two
        // gateways need both a key and a secret, the other two need one value. Any unrecognised
        // name counts as missing, so an unknown configured gateway ends the flow with
        // "config-missing" before any request.
        return when (gateway.lowercase()) {
            "pressopay" -> s.pressoPayKey.isBlank() || s.pressoPaySecret.isBlank()
            "harakapay" -> s.harakaPayToken.isBlank()
            "zenopay"   -> s.zenoPayApiKey.isBlank()
            "sonicpesa" -> s.sonicPesaApiKey.isBlank() || s.sonicPesaSecretKey.isBlank()
            else        -> true   // unknown gateway → treat as misconfigured
        }
    }

    /** Read settings/default once for the gateway choice + token availability. */
    private suspend fun fetchSettings(): AppSettings = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher, and an exception from awaitResult propagates to the catch in
        // show. A missing document yields a default-constructed AppSettings rather than an error.
        val doc = awaitResult(
            FirebaseFirestore.getInstance().collection("settings").document("default").get()
        )
        if (doc.exists()) AppSettings.fromDefaultDoc(doc) else AppSettings()
    }

    /**
     * Poll the gateway every [POLL_INTERVAL_MS] until the payment is paid /
     * failed / we run out of attempts. On a paid status the ownership is
     * granted through the server.
     */
    private suspend fun pollAndFinalize(
        activity: Activity,
        uid: String,
        phone: String,
        gateway: String,
        orderId: String,
        itemType: String,
        refId: String,
        amount: Int,
        packageName: String,
        expiresAtMillis: Long?,
        settings: AppSettings,
        statusTv: TextView,
        btnVerifyNow: Button,
        manualPingRef: Array<CompletableDeferred<Unit>>,
        onCompleted: () -> Unit,
        onTimedOut: () -> Unit,
        onFailed: (String) -> Unit
    ) {
        // attempt counts every loop pass, whether the status request succeeded, failed or was
        // triggered by a tap.
        var attempt = 0
        // Keeps the previous status so the log line adds "(was ...)" only when the status changes.
        var lastLoggedStatus: String = ""
        Log.d(TAG, "Poll start: uid=$uid orderId=$orderId type=$itemType refId=$refId gateway=$gateway max=$MAX_POLL_ATTEMPTS interval=${POLL_INTERVAL_MS}ms")
        while (attempt < MAX_POLL_ATTEMPTS) {
            attempt++

            // Reveal manual "Verify now" button after a few minutes
            if (attempt == SHOW_VERIFY_AFTER_ATTEMPTS) {
                // The button appears at the start of the 30th pass, before that pass's wait, so
                // the earliest tap can cut short the 30th wait.
                activity.runOnUiThread {
                    btnVerifyNow.visibility = View.VISIBLE
                    btnVerifyNow.isEnabled = true
                }
                Log.d(TAG, "Revealed manual 'Verify now' button at attempt $attempt")
            }

            // Wait up to POLL_INTERVAL_MS for either a manual trigger or normal timeout.
            val manual = manualPingRef[0]
            // withTimeoutOrNull returns null on timeout instead of throwing, so an expired
            // interval falls through to the status check. If the deferred is already completed,
            // await returns at once.
            withTimeoutOrNull(POLL_INTERVAL_MS) { manual.await() }
            // Reading isCompleted rather than the await result is what tells a tap apart from an
            // expired interval.
            val triggeredManually = manual.isCompleted
            if (triggeredManually) {
                // Re-arm for the next manual click.
                manualPingRef[0] = CompletableDeferred()
                // Re-enables the button the tap disabled, so the user can ask for another check on
                // a later pass.
                activity.runOnUiThread { btnVerifyNow.isEnabled = true }
                Log.d(TAG, "Manual verify triggered at attempt $attempt")
            }

            // A failed status request is only logged; it still uses up an attempt, and the loop
            // keeps polling.
            val result = PaymentManager.checkPaymentStatus(gateway, orderId, settings)
            result.onFailure { t ->
                Log.w(TAG, "Poll #$attempt FAIL: orderId=$orderId err=${t.message}")
            }
            result.onSuccess { s ->
                val raw = s.status
                Log.d(TAG, "Poll #$attempt: orderId=$orderId status='$raw' manual=$triggeredManually${if (raw != lastLoggedStatus) " (was '$lastLoggedStatus')" else ""}")
                lastLoggedStatus = raw
                // A status that is neither paid nor failed matches no branch, and the loop moves
                // on to the next pass.
                when {
                    PaymentManager.isPaid(raw) -> {
                        Log.d(TAG, "Poll COMPLETE on attempt $attempt: orderId=$orderId status=$raw → ownership batch")
                        // The server grant writes the ownership; try it up to three
                        // times, waiting 2s after each failure.
                        var grantedOk = false
                        // Makes at most three grant calls. Whether or not a grant succeeds, the UI
                        // then shows success and onCompleted runs.
                        for (grantTry in 1 until 4) {
                            if (grantViaServer(orderId, itemType, refId, uid, phone, gateway)) {
                                grantedOk = true
                                break
                            }
                            delay(2_000L)
                        }
                        if (!grantedOk) {
                            Log.e(TAG, "Server grant FAILED post-COMPLETED: uid=$uid orderId=$orderId (payment captured; will reconcile)")
                        }
                        activity.runOnUiThread {
                            statusTv.text = activity.getString(R.string.payment_success)
                            btnVerifyNow.visibility = View.GONE
                        }
                        onCompleted()
                        return
                    }
                    PaymentManager.isFailed(raw) -> {
                        Log.w(TAG, "Poll FAILED on attempt $attempt: orderId=$orderId status=$raw")
                        activity.runOnUiThread {
                            statusTv.text = activity.getString(R.string.payment_failed_generic)
                        }
                        // The gateway's raw status is lowercased before it reaches onFailure.
                        onFailed(raw.lowercase())
                        return
                    }
                }
            }
            // else: keep waiting
        }
        // Reached only after MAX_POLL_ATTEMPTS passes without a paid or failed status, which is at
        // least 300 s of waiting when no tap shortened a wait.
        Log.w(TAG, "Poll TIMEOUT after $MAX_POLL_ATTEMPTS attempts: orderId=$orderId lastStatus='$lastLoggedStatus'")
        activity.runOnUiThread { statusTv.text = activity.getString(R.string.payment_timeout) }
        onTimedOut()
    }

    /**
     * Ask the backend to verify + write the ownership batch for a COMPLETED order.
     *
     * Returns true ONLY if the server answers `{ok: true, status: 'COMPLETED'}`. Any other
     * outcome, including request or network errors, returns false so the caller can log/retry.
     */
    private suspend fun grantViaServer(
        orderId: String,
        itemType: String,
        refId: String,
        deviceId: String,
        phone: String,
        gateway: String
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // The caller passes the uid as deviceId.
            val resp = VelsaniaApiClient.api.purchaseGrant(
                mapOf(
                    "orderId" to orderId,
                    "itemType" to itemType,
                    "refId" to refId,
                    "deviceId" to deviceId,
                    "phone" to phone,
                    "gateway" to gateway
                )
            )
            val obj = if (resp.isJsonObject) resp.asJsonObject else null
            // A non-object response, or a missing or JSON-null field, falls back to false for ok
            // and "" for status.
            val ok = obj?.get("ok")?.takeIf { !it.isJsonNull }?.asBoolean ?: false
            val status = obj?.get("status")?.takeIf { !it.isJsonNull }?.asString ?: ""
            Log.d(TAG, "grantViaServer orderId=$orderId ok=$ok status=$status")
            // Both conditions must hold, and the status is compared case-insensitively. {ok: true,
            // status: "completed"} returns true, while {ok: false, status: "COMPLETED"} returns
            // false.
            ok && status.equals("COMPLETED", ignoreCase = true)
        } catch (t: Throwable) {
            Log.w(TAG, "grantViaServer error orderId=$orderId: ${t.message}")
            false
        }
    }

    private fun finishFail(
        statusTv: TextView,
        btnPay: Button,
        etPhone: EditText,
        btnVerifyNow: Button,
        btnCancel: Button? = null
    ) {
        // Restores the pre-payment state so Pay, the phone field and Cancel work again. The status
        // text is left as the caller set it, and every caller in show passes the Cancel button.
        btnPay.isEnabled = true
        etPhone.isEnabled = true
        btnVerifyNow.visibility = View.GONE
        btnCancel?.visibility = View.VISIBLE
    }

    private fun isValidTzMobile(p: String): Boolean {
        // Drops every non-digit and accepts three shapes: 10 digits starting 06 or 07
        // ("0712345678"), 12 digits starting 2556 or 2557 ("255712345678"), or 9 digits starting 6
        // or 7 ("712345678"). Each length check runs before its index read, so short or empty
        // input returns false without going out of range.
        val s = p.replace("\\D".toRegex(), "")
        return (s.startsWith("0") && s.length == 10 && (s[1] == '6' || s[1] == '7')) ||
               (s.startsWith("255") && s.length == 12 && (s[3] == '6' || s[3] == '7')) ||
               (s.length == 9 && (s[0] == '6' || s[0] == '7'))
    }
}
