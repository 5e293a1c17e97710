package com.velsania.chui_tvpro

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.onesignal.OneSignal
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.network.VelsaniaApiClient
import com.velsania.chui_tvpro.repo.SettingsRepo
import com.velsania.chui_tvpro.utils.CrashLogger
import com.velsania.chui_tvpro.utils.LocaleHelper
import com.velsania.chui_tvpro.utils.OneSignalNotificationHelper
import kotlinx.coroutines.launch

/**
 * Main container activity that hosts the bottom-nav NavHostFragment and the custom top bar.
 *
 * Session kick: we attach a Firestore snapshot listener on users/{deviceId} so that
 * if the document no longer exists, we clear the session and return to
 * [LoginActivity] the moment the change lands.
 */
class MainActivity : AppCompatActivity() {

    private var navController: NavController? = null
    private var bottomNav: BottomNavigationView? = null
    private var userListener: ListenerRegistration? = null

    // Apply the stored language before any View is inflated.
    override fun attachBaseContext(newBase: Context) {
        // Any failure while reading or applying the stored language falls back to the unmodified
        // context, so startup is not blocked.
        val langBase = try {
            LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase))
        } catch (_: Throwable) {
            newBase
        }
        super.attachBaseContext(langBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Boot markers at start, after setContentView and at the end show how far onCreate got.
        CrashLogger.boot(this, "MAIN_ONCREATE_START")
        super.onCreate(savedInstanceState)

        val prefs = PrefsManager(this)
        // Checked before setContentView so a logged-out start only redirects. The return skips all
        // view, listener and permission setup.
        if (!prefs.isLoggedIn()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        // ── OneSignal user identification ────────────────────────────────────
        // Tie this device's OneSignal user to the deviceId (falling back to ANDROID_ID).
        val extId = prefs.getDeviceId() ?: Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        if (!extId.isNullOrBlank()) {
            runCatching { OneSignal.login(extId) }
            // Listen to Firestore and notify about an upcoming package expiry
            userListener = FirebaseFirestore.getInstance().collection("users").document(extId)
                .addSnapshotListener { snap, err ->
                    if (err != null) return@addSnapshotListener
                    // An existing document with an "active" package and an expiresAt Timestamp
                    // triggers the expiry check. Every snapshot repeats that check, not just the
                    // first.
                    if (snap != null && snap.exists()) {
                        // A field of another shape casts to null and is ignored.
                        val pkg = snap.get("activePackage") as? Map<String, Any>
                        if (pkg != null) {
                            val expiresAt = (pkg["expiresAt"] as? Timestamp)?.toDate()
                            val status = pkg["status"] as? String
                            if (status == "active" && expiresAt != null) {
                                OneSignalNotificationHelper.checkAndNotifyExpiry(this, expiresAt)
                            }
                        }
                    } else if (snap != null && !snap.exists() && !snap.metadata.isFromCache) {
                        // Only the server's word that the document is gone ends the session; a
                        // cache that has not seen it yet (offline start) proves nothing.
                        prefs.clearSession()
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                    }
                }
        }
        // ─────────────────────────────────────────────────────────────────────

        setContentView(R.layout.activity_main)
        CrashLogger.boot(this, "MAIN_CONTENT_SET")

        setSupportActionBar(findViewById<Toolbar>(R.id.main_toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        setupBottomNav()
        setupToolbarActions()
        observeChannelsHidden()

        // Respect system insets (navigation bar / status bar)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_container)) { v, insets ->
            val sb = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Replaces any padding from the layout with the system-bar insets. The insets are
            // returned unconsumed so children still receive them.
            v.setPadding(sb.left, sb.top, sb.right, sb.bottom)
            insets
        }

        // Disclaimer gate — shown until accepted
        if (!prefs.isDisclaimerAccepted()) {
            MaterialAlertDialogBuilder(this).apply {
                setTitle(R.string.disclaimer_title)
                setMessage(R.string.disclaimer_message)
                setPositiveButton(R.string.disclaimer_agree) { dialog, _ ->
                    prefs.setDisclaimerAccepted()
                    dialog.dismiss()
                }
                // Not cancelable, so only the agree button closes it. Without agreement it
                // reappears on every launch.
                setCancelable(false)
            }.show()
        }

        // Request the OneSignal notification permission.
        lifecycleScope.launch {
            runCatching { OneSignal.Notifications.requestPermission(true) }
        }
        CrashLogger.boot(this, "MAIN_ONCREATE_DONE")
    }

    // Ask the backend to recover any pending payment for this device when the user returns.
    override fun onResume() {
        super.onResume()
        runCatching {
            // Runs on every resume, using the same deviceId-then-ANDROID_ID fallback as onCreate.
            // Request failures are ignored.
            val deviceId = PrefsManager(this).getDeviceId()
                ?: Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            if (!deviceId.isNullOrBlank()) {
                lifecycleScope.launch {
                    runCatching {
                        VelsaniaApiClient.api.payRecover(
                            mapOf("deviceId" to deviceId)
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // A recreated screen (language switch) adds its own listener; this one goes with it.
        userListener?.remove()
        super.onDestroy()
    }

    private fun setupToolbarActions() {
        findViewById<ImageView>(R.id.btn_toolbar_profile).setOnClickListener {
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)
                ?.navController?.navigate(R.id.profileFragment)
        }

        val tvEn = findViewById<TextView>(R.id.btn_lang_en)
        val tvSw = findViewById<TextView>(R.id.btn_lang_sw)
        refreshLangToggle(tvEn, tvSw)
        // recreate() re-runs attachBaseContext, which applies the newly saved language.
        tvEn.setOnClickListener { LocaleHelper.saveLanguage(this, "en"); recreate() }
        tvSw.setOnClickListener { LocaleHelper.saveLanguage(this, "sw"); recreate() }
    }

    private fun refreshLangToggle(tvEn: TextView, tvSw: TextView) {
        val lang = LocaleHelper.getStoredLanguage(this)
        tvEn.setTextColor(
            if (lang == "en") Color.parseColor("#2F6FED")
            else Color.parseColor("#9AA3AD")
        )
        tvSw.setTextColor(
            if (lang == "sw") Color.parseColor("#2F6FED")
            else Color.parseColor("#9AA3AD")
        )
    }

    private fun setupBottomNav() {
        val nav = findViewById<BottomNavigationView>(R.id.bottom_nav)
        // A hard cast, so a missing or differently typed nav host throws here rather than failing
        // silently.
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val controller = host.navController
        nav.setupWithNavController(controller)

        bottomNav = nav
        navController = controller
    }

    /**
     * When settings.channelsHidden flips true, we hide the Channels tab in
     * the bottom navigation so the user can't even see it. If they're already
     * on that screen we navigate away to Home automatically.
     */
    private fun observeChannelsHidden() {
        this.lifecycleScope.launch {
            // Collection runs only while at least STARTED and restarts on each return to STARTED.
            this@MainActivity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A failing settings flow is swallowed and collection stops until the activity
                // next reaches STARTED and this block relaunches.
                runCatching {
                    SettingsRepo.observeSettings().collect { settings ->
                        val nav = bottomNav ?: return@collect
                        val channelsItem = nav.menu.findItem(R.id.channelsFragment) ?: return@collect
                        // Acts only when visibility actually changes, so repeated emissions with
                        // the same value don't re-navigate.
                        if (channelsItem.isVisible != !settings.channelsHidden) {
                            channelsItem.isVisible = !settings.channelsHidden
                            if (settings.channelsHidden) {
                                val currentId = navController?.currentDestination?.id
                                // Hiding the tab doesn't leave its screen, so an open Channels
                                // destination is replaced with Home.
                                if (currentId == R.id.channelsFragment) {
                                    navController?.navigate(R.id.homeFragment)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
