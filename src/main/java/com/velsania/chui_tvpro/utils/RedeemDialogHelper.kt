/*
 * Shows a voucher-redemption dialog and sends the entered code, with a device identifier, to the
 * API on a coroutine. The outcome is reported in a toast. showRedeemDialog builds the dialog and
 * wires its buttons. The submit handler disables its own button and passes a callback into
 * redeemVoucher, which calls it on every exit path, including the early blank-id return. The
 * dialog is dismissed only when the server reports ok.
 */
package com.velsania.chui_tvpro.utils

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.velsania.chui_tvpro.R
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.network.VelsaniaApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RedeemDialogHelper(private val context: Context) {
    private val prefs = PrefsManager(context)

    fun showRedeemDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_redeem, null)
        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .create()
        // Clears the window's default background so only the inflated layout's own drawing is
        // visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val btnRedeem = view.findViewById<MaterialButton>(R.id.btn_submit_redeem)
        val btnCancel = view.findViewById<View>(R.id.btn_cancel_redeem)
        val editCode = view.findViewById<TextInputEditText>(R.id.edit_redeem_code)

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnRedeem.setOnClickListener {
            val code = editCode.text.toString().trim()
            if (code.isEmpty()) {
                Toast.makeText(context, "Tafadhali ingiza kodi ya voucher", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Disabled to block repeat submissions while a request is in flight; the callback
            // passed to redeemVoucher is what re-enables it.
            btnRedeem.isEnabled = false
            redeemVoucher(code, dialog) {
                btnRedeem.isEnabled = true
            }
        }

        dialog.show()
    }

    private fun redeemVoucher(code: String, dialog: AlertDialog, onDone: () -> Unit) {
        // Takes the first non-blank source in order: the effective UID, then the stored device id,
        // then ANDROID_ID. orEmpty turns a null system value into "" so the blank check below
        // catches it.
        val deviceId = prefs.getEffectiveUid().ifBlank {
            prefs.getDeviceId()
                ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        }
        if (deviceId.isBlank()) {
            Toast.makeText(context, "Error: Id ya kifaa haipatikani", Toast.LENGTH_SHORT).show()
            onDone()
            return
        }

        val lifecycleOwner = context as? LifecycleOwner
        // When the context is not a LifecycleOwner, this falls back to a main-thread scope whose
        // coroutine is not tied to any lifecycle.
        val scope = lifecycleOwner?.lifecycleScope ?: CoroutineScope(Dispatchers.Main)
        scope.launch {
            // Any exception from the call becomes null, which falls through to the failure message
            // instead of propagating.
            val response = runCatching {
                VelsaniaApiClient.api.redeemVoucher(mapOf("code" to code, "deviceId" to deviceId))
            }.getOrNull()
            val body = response?.takeIf { it.isJsonObject }?.asJsonObject
            // ok is true only when the response is a JSON object with an ok field that is present,
            // non-null and true. A missing response, a non-object or a null field counts as
            // failure.
            val ok = body?.get("ok")?.takeUnless { it.isJsonNull }?.asBoolean == true
            val message = body?.get("message")?.takeUnless { it.isJsonNull }?.asString
            // A server message always wins; the built-in success or failure text is used only when
            // message is absent or null.
            val finalMessage = message ?: if (ok) {
                "Hongera! Akaunti yako imewashwa."
            } else {
                "Itifaki ya mtandao imeshindikana. Jaribu tena."
            }

            Toast.makeText(context, finalMessage, Toast.LENGTH_LONG).show()

            if (ok) {
                // A notification failure is swallowed so it cannot stop the dialog from being
                // dismissed.
                kotlin.runCatching {
                    OneSignalNotificationHelper.sendCongratulationsNotification(deviceId, "Voucher")
                }
                dialog.dismiss()
            }
            // Runs on both outcomes so the submit button is usable again after a failure.
            onDone()
        }
    }
}
