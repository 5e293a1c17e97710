/*
 * Opens WhatsApp click-to-chat links and plain URLs through ACTION_VIEW intents, and builds the
 * prefilled message texts sent with them. openChat normalizes the number with normalizePhone,
 * falls back to DEFAULT_SUPPORT_NUMBER when nothing usable remains, and URL-encodes the message
 * into a wa.me link. Both launchers report the result as a Boolean and catch launch exceptions
 * instead of throwing.
 */
package com.velsania.chui_tvpro.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * WhatsApp click-to-chat helper for support conversations.
 */
object WhatsAppHelper {
    const val DEFAULT_SUPPORT_NUMBER = "255700000000"

    fun openChat(context: Context, number: String?, message: String = ""): Boolean {
        // A null, blank or digit-free number yields "" from normalizePhone, which selects the
        // default.
        val phone = normalizePhone(number).ifBlank { DEFAULT_SUPPORT_NUMBER }

        // Uri.encode escapes spaces, quotes and reserved characters so the message stays one query
        // parameter; an empty message gives "?text=".
        val url = "https://wa.me/$phone?text=${Uri.encode(message)}"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            // NEW_TASK allows launching from a non-Activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        return try {
            context.startActivity(intent)
            true
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(
                context,
                "WhatsApp haijapatikana",
                Toast.LENGTH_LONG
            ).show()
            false
        } catch (_: Exception) {
            Toast.makeText(
                context,
                "Imeshindwa kufungua WhatsApp",
                Toast.LENGTH_LONG
            ).show()
            false
        }
    }

    /** Opens a URL with an ACTION_VIEW intent */
    fun openUrl(context: Context, url: String): Boolean {
        // A blank URL returns false without showing a toast.
        if (url.isBlank()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, "Kivinjari hakipatikani", Toast.LENGTH_LONG).show()
            false
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Keeps only digits and adds a leading 255 where missing. For example, "0712 345 678" becomes
     * "0712345678", then "255712345678". The nine-digit "712345678" also becomes "255712345678".
     * Any other digit string is returned unchanged.
     */
    fun normalizePhone(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        val digits = raw.filter { it.isDigit() }
        if (digits.isBlank()) return ""
        return when {
            digits.startsWith("255") -> digits
            // Only one leading zero is removed, so "00712" becomes "255" + "0712".
            digits.startsWith("0") -> "255" + digits.removePrefix("0")
            digits.length == 9 && (digits.startsWith("7") || digits.startsWith("6")) -> "255$digits"
            else -> digits
        }
    }

    /**
     * Titles and prices are interpolated verbatim; URL encoding happens later in openChat.
     */
    fun gameSupportMessage(gameTitle: String): String =
        "Habari Amani Juma, nimenunua game \"$gameTitle\" na ninahitaji msaada wa setup. Niangalie tafadhali."

    fun coinSupportMessage(productTitle: String, price: Int): String =
        "Habari Amani Juma, nimenunua \"$productTitle\" (TZS $price). Naomba unipe details za kukamilisha."

    fun packagePaymentMessage(packageName: String, amount: Int): String =
        "Habari Admin, nimefanya malipo ya TZS $amount kwa ajili ya kifurushi cha \"$packageName\". Hapa kuna uthibitisho wa malipo."

    fun moviePaymentMessage(movieTitle: String, amount: Int): String =
        "Habari Amani Juma, nataka kulipia filamu \"$movieTitle\" (TZS $amount). Naomba msaada."
}
