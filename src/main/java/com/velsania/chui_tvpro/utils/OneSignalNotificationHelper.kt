/*
 * Sends a push notification to one user through the OneSignal REST API. The app ID and REST key
 * are read from the Firestore document settings/onesignal on every send. Both public helpers pass
 * a fixed title and message to sendNotificationToUser, whose success listener hands off to
 * performOneSignalApiCall, which posts on a new thread. Expiry reminders are throttled by a
 * timestamp kept in PrefsManager, and failures along the way are only logged.
 */
package com.velsania.chui_tvpro.utils

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.data.PrefsManager
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

object OneSignalNotificationHelper {

    /**
     * Sent every time it is called, with no throttle; packageName is placed into the message as
     * given.
     */
    fun sendCongratulationsNotification(userId: String, packageName: String) {
        val title = "Hongera! \uD83C\uDF89" // Congrats emoji
        val message = "Kifurushi chako cha $packageName kimeamilishwa kikamilifu. Furahia burudani isiyo na kikomo sasa!"
        sendNotificationToUser(userId, title, message)
    }

    // Notify when the subscription expires within 2 days.
    // To prevent spamming, the time of the last reminder is stored in PrefsManager.
    fun checkAndNotifyExpiry(context: Context, expiresAtDate: Date) {
        val now = Date()
        val timeDiffMillis = expiresAtDate.time - now.time
        // Fractional days left: 36 hours until expiry gives 1.5, while an already expired date
        // gives a negative value and sends nothing.
        val days = timeDiffMillis.toDouble() / (1000.0 * 60 * 60 * 24)

        // Both ends are inclusive, so exactly 48 hours left (2.0) still qualifies, but one
        // millisecond more does not.
        if (days in 0.0..2.0) {
            val prefs = PrefsManager(context)
            val lastReminder = prefs.getLastExpiryReminder()
            // Notify at most once per 24 hours
            if (System.currentTimeMillis() - lastReminder > 24 * 60 * 60 * 1000) {
                // The stored device ID is preferred and ANDROID_ID is the fallback; whichever is
                // used becomes the OneSignal external user ID targeted.
                val userId = prefs.getDeviceId() ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                // With no ID at all, nothing is sent and the timestamp stays unchanged, so the
                // next call tries again.
                if (userId != null) {
                    val title = "Kifurushi Kinaisha! \u26A0\uFE0F"
                    val message = "Kifurushi chako kinaisha hivi karibuni (muda uliobaki: chini ya siku 2). Lipia sasa ili kuendelea na huduma!"
                    sendNotificationToUser(userId, title, message)
                    // Saved once the send has only been started, so a send that later fails still
                    // counts toward the 24-hour window.
                    prefs.saveLastExpiryReminder(System.currentTimeMillis())
                }
            }
        }
    }

    /**
     * Returns at once; the Firestore task's listeners run later, on the main thread by default.
     */
    fun sendNotificationToUser(userId: String, title: String, message: String) {
        val db = FirebaseFirestore.getInstance()
        db.collection("settings").document("onesignal").get()
            .addOnSuccessListener { doc ->
                if (doc.exists()) {
                    val appId = doc.getString("appId")
                    val restApiKey = doc.getString("restApiKey")
                    // A null or empty value in either field stops the send with no retry; past
                    // this check both are smart-cast to non-null String.
                    if (appId.isNullOrEmpty() || restApiKey.isNullOrEmpty()) {
                        Log.e("OneSignalHelper", "OneSignal credentials are empty in settings.")
                        return@addOnSuccessListener
                    }
                    performOneSignalApiCall(appId, restApiKey, userId, title, message)
                } else {
                    Log.e("OneSignalHelper", "onesignal settings document not found.")
                }
            }
            .addOnFailureListener { e ->
                Log.e("OneSignalHelper", "Failed to load OneSignal settings: ${e.message}")
            }
    }

    private fun performOneSignalApiCall(appId: String, restApiKey: String, userId: String, title: String, message: String) {
        // The post runs on its own unjoined thread because Android forbids network calls on the
        // main thread, where this is called.
        Thread {
            var conn: HttpURLConnection? = null
            try {
                val url = URL("https://onesignal.com/api/v1/notifications")
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.setRequestProperty("Authorization", "Basic $restApiKey")

                val json = JSONObject()
                json.put("app_id", appId)

                val usersArray = JSONArray()
                usersArray.put(userId)
                json.put("include_external_user_ids", usersArray)
                
                val aliasesObj = JSONObject()
                // The same one-element array fills both the external-user-ID field and the
                // external_id alias, so both target userId.
                aliasesObj.put("external_id", usersArray)
                json.put("include_aliases", aliasesObj)
                json.put("target_channel", "push")

                val headingsObj = JSONObject()
                headingsObj.put("en", title)
                json.put("headings", headingsObj)

                val contentsObj = JSONObject()
                contentsObj.put("en", message)
                json.put("contents", contentsObj)

                json.put("android_accent_color", "3b82f6")
                json.put("small_icon", "ic_stat_onesignal_default")

                // The body must be written and closed before responseCode is read, since reading
                // it waits for the server's reply.
                val outputStream = conn.outputStream
                outputStream.write(json.toString().toByteArray(Charsets.UTF_8))
                outputStream.flush()
                outputStream.close()

                val responseCode = conn.responseCode
                // A refusal's status and body are logged too, read from the error stream.
                val responseMsg = (if (responseCode < 400) conn.inputStream else conn.errorStream)
                    ?.bufferedReader()?.use { it.readText() }
                Log.d("OneSignalHelper", "OneSignal response: $responseCode, msg: $responseMsg")
            } catch (e: Exception) {
                Log.e("OneSignalHelper", "Error sending notification: ${e.message}")
            } finally {
                conn?.disconnect()
            }
        }.start()
    }
}
