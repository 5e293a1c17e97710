/*
 * Shows an animated splash screen while two Firestore settings documents are read, then either
 * offers an app update or opens the main or login screen depending on the stored session. onCreate
 * starts the animations, starts the remote fetch and schedules handlePostSplashNavigation after
 * 3500 ms. That method re-checks every 500 ms until the update listener sets isUpdateCheckDone.
 * The update fields are written by the Firestore listener and read by the dialog, and the
 * Firestore callbacks and the Handler both run on the main thread. onDestroy cancels the endlessly
 * repeating glow animations.
 */
package com.velsania.chui_tvpro

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.utils.CrashLogger
import com.velsania.chui_tvpro.utils.LocaleHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : AppCompatActivity() {

    /**
     * Set true on every exit of the update check: disabled, newer version, missing document,
     * failed fetch or a thrown setup error. The OneSignal fetch never touches it, so only the
     * update check holds back navigation.
     */
    private var isUpdateCheckDone = false
    /**
     * This and the next three fields change only when the remote version code is above 10, so
     * their defaults lead straight to startNextActivity.
     */
    private var updateAvailable = false
    private var updateUrl = ""
    private var isForceUpdate = false
    private var releaseNotes = ""
    /**
     * Kept in a field so onDestroy can cancel the repeating animators.
     */
    private var splashAnimations: AnimatorSet? = null

    /**
     * If locale setup throws, the unwrapped context is used, so the screen still starts, just in
     * the default language.
     */
    override fun attachBaseContext(newBase: Context) {
        // Apply saved language before any views/strings are inflated
        val ctx = try { LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase)) }
                  catch (t: Throwable) { Log.w("SplashActivity", "attachBaseContext locale failed: ${t.message}"); newBase }
        super.attachBaseContext(ctx)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Recorded before super.onCreate, so a crash during setup still leaves a boot marker.
        CrashLogger.boot(this, "SPLASH_ONCREATE_START")
        try {
            // Enable edge-to-edge so content can draw behind system bars
            enableEdgeToEdge()
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_splash)
            CrashLogger.boot(this, "SPLASH_CONTENT_SET")

            // Handle window insets for edge-to-edge
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
                v.setPadding(0, 0, 0, 0) // Keep frame edge-to-edge
                insets
            }

            startAnimations()
            fetchRemoteSettings()
            // 3500 ms is the shortest time the splash stays up, even when the fetch finishes at
            // once.
            Handler(Looper.getMainLooper()).postDelayed({
                // Waits for the update check to complete before navigation
                handlePostSplashNavigation()
            }, 3500) 
            CrashLogger.boot(this, "SPLASH_INIT_DONE")
        } catch (t: Throwable) {
            CrashLogger.boot(this, "SPLASH_INIT_FAIL: ${t.javaClass.simpleName}: ${t.message}")
            // Any setup failure skips the update check and the session lookup and goes straight to
            // login; a failure here is swallowed too.
            try { startActivity(Intent(this, LoginActivity::class.java)); finish() } catch (_: Throwable) {}
        }
    }

    private fun startAnimations() {
        // Each of these returns happens before any animator is built, so one missing view means no
        // animation at all, while the fetch and navigation still run.
        val logoImage = findViewById<ImageView>(R.id.logo_image) ?: return
        val glowInner = findViewById<View>(R.id.glow_inner) ?: return
        val glowOuter = findViewById<View>(R.id.glow_outer) ?: return
        val bottomSection = findViewById<LinearLayout>(R.id.bottom_section) ?: return
        val loadingBar = findViewById<View>(R.id.loading_bar) ?: return

        // ── Logo Reveal Animation (elastic bounce) ──
        val logoScaleX = ObjectAnimator.ofFloat(logoImage, View.SCALE_X, 0.6f, 1f).apply {
            duration = 800
            // Tension 1.5 makes the scale pass above 1 before it settles back.
            interpolator = OvershootInterpolator(1.5f)
        }
        val logoScaleY = ObjectAnimator.ofFloat(logoImage, View.SCALE_Y, 0.6f, 1f).apply {
            duration = 800
            interpolator = OvershootInterpolator(1.5f)
        }
        val logoAlpha = ObjectAnimator.ofFloat(logoImage, View.ALPHA, 0f, 1f).apply {
            duration = 600
        }
        // Timeline from start: logo 300–1100 ms, inner glow fade 600–1200, outer glow fade
        // 800–1600, bottom section 1000–1600, and the loading bar 1400–3600 after the first layout
        // pass.
        val logoSet = AnimatorSet().apply {
            playTogether(logoScaleX, logoScaleY, logoAlpha)
            startDelay = 300
        }

        // ── Glow Animation ──
        val glowInnerAlpha = ObjectAnimator.ofFloat(glowInner, View.ALPHA, 0f, 1f).apply {
            duration = 600
            startDelay = 600
        }
        val glowOuterAlpha = ObjectAnimator.ofFloat(glowOuter, View.ALPHA, 0f, 0.7f).apply {
            duration = 800
            startDelay = 800
        }
        // Continuous pulsing glow
        val glowPulseScaleX = ObjectAnimator.ofFloat(glowInner, View.SCALE_X, 1f, 1.05f).apply {
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        val glowPulseScaleY = ObjectAnimator.ofFloat(glowInner, View.SCALE_Y, 1f, 1.05f).apply {
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        val glowOuterScaleX = ObjectAnimator.ofFloat(glowOuter, View.SCALE_X, 1f, 1.04f).apply {
            duration = 2000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        val glowOuterScaleY = ObjectAnimator.ofFloat(glowOuter, View.SCALE_Y, 1f, 1.04f).apply {
            duration = 2000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }

        // ── Bottom Section Fade-in ──
        val bottomAlpha = ObjectAnimator.ofFloat(bottomSection, View.ALPHA, 0f, 1f).apply {
            duration = 600
            startDelay = 1000
        }
        val bottomTranslateY = ObjectAnimator.ofFloat(bottomSection, View.TRANSLATION_Y, 40f, 0f).apply {
            duration = 600
            startDelay = 1000
            interpolator = DecelerateInterpolator()
        }

        // ── Loading Bar Width Animation ──
        loadingBar.post {
            val parentWidth = (loadingBar.parent as View).width
            // The bar width is rewritten on each frame. With a 1000 px parent the bar is about 500
            // px at half time, since the accelerate-decelerate curve is symmetric.
            val barAnimator = ValueAnimator.ofInt(0, parentWidth).apply {
                duration = 2200
                startDelay = 1400
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { va ->
                    val animVal = va.animatedValue as Int
                    val lp = loadingBar.layoutParams
                    lp.width = animVal
                    loadingBar.layoutParams = lp
                }
            }
            barAnimator.start()
        }

        // Start logo, glow and bottom section animations together; the glow repeats until
        // onDestroy cancels it.
        splashAnimations = AnimatorSet().apply {
            playTogether(
                logoSet,
                glowInnerAlpha,
                glowOuterAlpha,
                glowPulseScaleX, glowPulseScaleY,
                glowOuterScaleX, glowOuterScaleY,
                bottomAlpha,
                bottomTranslateY
            )
            start()
        }
    }

    /**
     * The two get calls run independently, and their results may arrive in either order.
     */
    private fun fetchRemoteSettings() {
        try {
            val db = FirebaseFirestore.getInstance()

            // 1. Fetch OneSignal App ID
            db.collection("settings").document("onesignal")
                .get()
                .addOnSuccessListener { document ->
                    if (document != null && document.exists()) {
                        val appId = document.getString("appId")
                        if (!appId.isNullOrEmpty()) {
                            // Saved only when the field is present and non-empty, so an earlier
                            // stored ID is not overwritten by a blank one.
                            PrefsManager(this).saveOneSignalId(appId)
                        }
                    }
                }

            // 2. Fetch version check from Firestore (settings/update)
            db.collection("settings").document("update")
                .get()
                .addOnSuccessListener { document ->
                    if (document != null && document.exists()) {
                        // A missing "enabled" field counts as enabled.
                        val enabled = document.getBoolean("enabled") ?: true
                        if (!enabled) {
                            Log.d("VersionCheck", "settings/update missing or disabled — skipping update check")
                            isUpdateCheckDone = true
                            return@addOnSuccessListener
                        }

                        // A missing code becomes 0, which is never above 10, so no update is
                        // offered.
                        val remoteVersion = document.getLong("latestVersionCode") ?: 0L
                        Log.d("VersionCheck", "local=10 (v2.7)  remote=$remoteVersion  force=${document.getBoolean("forceUpdate")}")
                        // 10 is the local version code. A remote 11 flags an update, while 10 or
                        // lower does not.
                        if (remoteVersion > 10L) {
                            updateAvailable = true
                            // An empty URL means the Update button opens nothing and only moves
                            // on.
                            updateUrl = document.getString("updateUrl") ?: ""
                            isForceUpdate = document.getBoolean("forceUpdate") ?: false
                            releaseNotes = document.getString("releaseNotes") ?: ""
                        }
                    } else {
                        Log.d("VersionCheck", "settings/update missing or disabled — skipping update check")
                    }
                    // Also reached when the document does not exist.
                    isUpdateCheckDone = true
                }
                .addOnFailureListener {
                    Log.w("VersionCheck", "settings/update fetch failed: ${it.message}")
                    isUpdateCheckDone = true
                }
        } catch (e: Exception) {
            e.printStackTrace()
            // Covers a synchronous throw from getInstance or query setup, so the navigation poll
            // can stop.
            isUpdateCheckDone = true
        }
    }

    /**
     * Re-posts itself every 500 ms with no upper limit, for as long as the activity is alive and
     * no listener has fired.
     */
    private fun handlePostSplashNavigation() {
        // A splash the user has left opens no dialog and no next screen.
        if (isFinishing || isDestroyed) return
        if (!isUpdateCheckDone) {
            // Wait a bit more if still checking
            Handler(Looper.getMainLooper()).postDelayed({ handlePostSplashNavigation() }, 500)
            return
        }

        if (updateAvailable) {
            showUpdateDialog()
        } else {
            startNextActivity()
        }
    }

    private fun showUpdateDialog() {
        // An empty remote note falls back to a string resource, and the result is inserted into
        // the formatted message.
        val notes = if (releaseNotes.isEmpty()) getString(R.string.splash_update_default_notes) else releaseNotes
        val message = getString(R.string.splash_update_message, notes)
        val builder = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.splash_update_title)
            .setMessage(message)
            .setPositiveButton(R.string.splash_update_now) { _, _ ->
                if (updateUrl.isNotEmpty()) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)))
                    } catch (_: Throwable) {}
                }
                // In a forced update the splash closes after opening the URL, and the app does not
                // go on.
                if (isForceUpdate) finish() else startNextActivity()
            }

        // In a forced update there is no Later button and back or outside taps do nothing, so
        // Update is the only way out.
        if (isForceUpdate) {
            builder.setCancelable(false)
        } else {
            // "Later", "Update" and dismissing the dialog all go on to normal navigation.
            builder.setNegativeButton(R.string.splash_update_later) { _, _ ->
                startNextActivity()
            }
            builder.setOnCancelListener { startNextActivity() }
            builder.setCancelable(true)
        }

        // The caller already runs on the main looper, so this shows the dialog right away.
        runOnUiThread {
            builder.show()
        }
    }

    /**
     * The session is read off the main thread. Because the coroutine belongs to lifecycleScope, it
     * is cancelled if the activity is destroyed before the read returns.
     */
    private fun startNextActivity() {
        // Read the session on Dispatchers.IO, then navigate on Main
        lifecycleScope.launch {
            val session = withContext(Dispatchers.IO) {
                PrefsManager(this@SplashActivity).getSession()
            }
            val next = if (session.isLoggedIn) MainActivity::class.java else LoginActivity::class.java
            startActivity(Intent(this@SplashActivity, next))
            // Replaces the default transition with a crossfade.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }
    }

    override fun onDestroy() {
        // Without this the infinite glow repeats would keep running after the screen is gone.
        splashAnimations?.cancel()
        super.onDestroy()
    }
}
