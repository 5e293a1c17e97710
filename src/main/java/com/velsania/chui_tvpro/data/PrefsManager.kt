package com.velsania.chui_tvpro.data

import android.content.Context
import android.content.SharedPreferences

class PrefsManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("chui_tv_prefs", Context.MODE_PRIVATE)

    companion object {
        // -- Session Keys --
        private const val IS_LOGGED_IN = "is_logged_in"
        private const val PHONE_NUMBER = "phone_number"
        private const val DEVICE_ID = "device_id"

        // Paywall lockout length: 24 hours
        private const val BLOCK_DURATION = 86_400_000L
    }

    fun saveOneSignalId(id: String) {
        prefs.edit().putString("onesignal_app_id", id).apply()
    }

    val oneSignalId: String?
        get() = prefs.getString("onesignal_app_id", null)
    
    fun setLoggedIn(loggedIn: Boolean, phone: String? = null, deviceId: String? = null) {
        with(prefs.edit()) {
            putBoolean(IS_LOGGED_IN, loggedIn)
            // A null phone or deviceId removes that key rather than keeping the old value.
            putString(PHONE_NUMBER, phone)
            putString(DEVICE_ID, deviceId)
            apply()
        }
    }

    val isLoggedIn: Boolean
        get() = prefs.getBoolean(IS_LOGGED_IN, false)

    val phoneNumber: String?
        get() = prefs.getString(PHONE_NUMBER, null)

    val deviceId: String?
        get() = prefs.getString(DEVICE_ID, null)

    val uid: String
        get() = prefs.getString(DEVICE_ID, null) ?: ""

    // The same values in the call form the screens use.
    @JvmName("deviceIdValue") fun getDeviceId(): String? = deviceId
    @JvmName("uidValue") fun getUid(): String = uid
    @JvmName("effectiveUidValue") fun getEffectiveUid(): String = effectiveUid
    @JvmName("phoneNumberValue") fun getPhoneNumber(): String? = phoneNumber
    @JvmName("isLoggedInValue") fun isLoggedIn(): Boolean = isLoggedIn

    fun saveSession(uid: String, phone: String) {
        // The uid is stored under the device-id key, so uid and deviceId read the same value.
        setLoggedIn(true, phone, uid)
    }

    data class Session(val uid: String, val phone: String, val isLoggedIn: Boolean)

    fun getSession(): Session {
        val u = uid
        val p = phone
        /**
         * Counts as logged in only when the flag is set and both uid and phone are non-blank.
         */
        return Session(u, p, isLoggedIn && u.isNotBlank() && p.isNotBlank())
    }

    fun clearSession() {
        with(prefs.edit()) {
            putBoolean(IS_LOGGED_IN, false)
            remove(PHONE_NUMBER)
            remove(DEVICE_ID)
            apply()
        }
    }

    val phone: String
        get() = prefs.getString(PHONE_NUMBER, null) ?: ""

    /**
     * Returns the stored uid, falling back to the device id when the uid is blank.
     */
    val effectiveUid: String
        get() = uid.ifBlank { deviceId ?: "" }

    /**
     * LATCHING BLOCK: Records the current time as the start of a 24-hour lockout.
     */
    fun recordPaywallHit() {
        prefs.edit().putLong("paywall_timestamp", System.currentTimeMillis()).apply()
    }

    /**
     * Returns true if the current time is within 24 hours of an active paywall hit.
     */
    fun isBlockActive(): Boolean {
        val hitTime = prefs.getLong("paywall_timestamp", 0L)
        // Zero means no hit was ever recorded.
        if (hitTime == 0L) return false
        
        // Example: a hit at T blocks until T + 86,400,000 ms. A clock moved backwards gives a
        // negative difference, which still counts as blocked.
        return (System.currentTimeMillis() - hitTime) < BLOCK_DURATION
    }

    /**
     * Retrieves the timestamp of the last expiry reminder.
     */
    fun getLastExpiryReminder(): Long {
        return prefs.getLong("last_expiry_reminder_timestamp", 0L)
    }

    /**
     * Updates the timestamp when a reminder is successfully shown or sent.
     */
    fun saveLastExpiryReminder(timestamp: Long) {
        prefs.edit().putLong("last_expiry_reminder_timestamp", timestamp).apply()
    }

    fun isDisclaimerAccepted(): Boolean {
        // Either key counts as accepted. The setter writes only "disclaimer_accepted", so a stored
        // "chat_disclaimer_shown" flag is still honoured.
        return prefs.getBoolean("disclaimer_accepted", false) || prefs.getBoolean("chat_disclaimer_shown", false)
    }

    fun setDisclaimerAccepted() {
        prefs.edit().putBoolean("disclaimer_accepted", true).apply()
    }

    // Aliases for the shared disclaimer flag
    fun isChatDisclaimerShown(): Boolean = isDisclaimerAccepted()
    fun setChatDisclaimerShown() = setDisclaimerAccepted()
}
