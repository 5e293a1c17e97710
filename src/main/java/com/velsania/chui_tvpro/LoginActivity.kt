/*
 * Signs a user in by phone number and opens the main screen. The login button runs attemptLogin,
 * which checks the number's length, locks the form, and starts a coroutine that looks the user up
 * through AuthRepo. If no user is found, it creates a record keyed by the device's ANDROID_ID;
 * otherwise it refreshes the user's lastActive time. Both paths end in completeLogin, which saves
 * the session before starting MainActivity. Every failure path shows showNetworkError and unlocks
 * the form with setLoading(false).
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.User
import com.velsania.chui_tvpro.repo.AuthRepo
import com.velsania.chui_tvpro.utils.CrashLogger
import com.velsania.chui_tvpro.utils.LocaleHelper
import com.velsania.chui_tvpro.utils.WhatsAppHelper
import kotlinx.coroutines.launch

/**
 * Ekrana ya kuingia:
 * inaingiza namba ya simu → hupata au huunda mtumiaji →
 * huhifadhi kipindi (PrefsManager.saveSession) → huelekeza MainActivity.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Set in onCreate; reading them earlier throws, because they are lateinit.
     */
    private lateinit var phoneInput: TextInputEditText
    private lateinit var loginButton: Button
    private lateinit var progress: ProgressBar

    private val firestore by lazy { FirebaseFirestore.getInstance() }

    /**
     * Wraps the base context in the stored language before any resources load, so each getString
     * call in this screen uses that language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The three boot calls come before super.onCreate, after it, and after setContentView,
        // each with its own tag.
        CrashLogger.boot(this, "LOGIN_ONCREATE_START")
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        CrashLogger.boot(this, "LOGIN_POST_SUPER")
        setContentView(R.layout.activity_login)
        CrashLogger.boot(this, "LOGIN_CONTENT_SET")

        phoneInput = findViewById(R.id.phone_input)
        loginButton = findViewById(R.id.login_button)
        progress = findViewById(R.id.login_progress)

        loginButton.setOnClickListener { attemptLogin() }
        findViewById<View>(R.id.register_link).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
    }

    private fun attemptLogin() {
        // A null field gives an empty string, which then fails the length check.
        val phone = phoneInput.text?.toString()?.trim().orEmpty()
        // Counts characters after trimming, so a 9-character entry such as "071234567" is rejected
        // before any network call.
        if (phone.length < 10) {
            Toast.makeText(
                this,
                getString(R.string.login_phone_too_short),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Locks the button and field until the coroutine finishes, so a second tap cannot start a
        // parallel lookup.
        setLoading(true)
        // ANDROID_ID can come back null, and orEmpty turns that into an empty string.
        val deviceId = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        ).orEmpty()

        lifecycleScope.launch {
            try {
                // Tafuta mtumiaji aliye nayo namba hii.
                // RegisterActivity stores the number in its 255 form, so a number that finds no one
                // as typed is looked up once more in that form.
                val existing = AuthRepo.findUserByPhone(phone).mapCatching {
                    // The second lookup runs only when the first succeeds with no user. getOrThrow
                    // inside mapCatching turns its failure into a failed Result, so getOrElse
                    // handles failures from either lookup.
                    it ?: AuthRepo.findUserByPhone(WhatsAppHelper.normalizePhone(phone)).getOrThrow()
                }.getOrElse { error ->
                    showNetworkError(error.message)
                    setLoading(false)
                    return@launch
                }

                if (existing == null) {
                    // Mtumiaji mpya — unda rekodi ya kujiandikisha.
                    val now = System.currentTimeMillis()
                    val newUser = User(
                        id = deviceId,
                        uid = deviceId,
                        phone = phone,
                        isBlocked = false,
                        appName = "Velsania Max Android",
                        deviceName = Build.MODEL.orEmpty(),
                        deviceId = deviceId,
                        createdAt = now,
                        lastActive = now
                    )
                    val created = AuthRepo.createUser(newUser)
                    // return@launch leaves before completeLogin, so no session is saved when
                    // creation fails.
                    created.onFailure { showNetworkError(it.message); setLoading(false); return@launch }
                    completeLogin(phone, deviceId)
                } else {
                    // Takes the first non-blank value: for example, id "" and uid "u1" gives "u1",
                    // and if both are blank it gives deviceId.
                    val uid = existing.id.ifBlank { existing.uid.ifBlank { deviceId } }
                    // Sasisha muda wa mwisho aliotumika.
                    runCatching {
                        AuthRepo.updateUser(
                            uid,
                            mapOf("lastActive" to Timestamp.now())
                        )
                    }
                    completeLogin(phone, uid)
                }
            } catch (t: Throwable) {
                showNetworkError(t.message)
                setLoading(false)
            }
        }
    }

    private fun completeLogin(phone: String, uid: String) {
        // Saves the session before MainActivity starts, so that screen can read it.
        PrefsManager(this).saveSession(uid, phone)
        Toast.makeText(this, getString(R.string.login_success_welcome), Toast.LENGTH_SHORT).show()
        val intent = Intent(this, MainActivity::class.java).apply {
            // Clears the task so that Back from MainActivity cannot return to this screen.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        finish()
    }

    private fun showNetworkError(message: String?) {
        // A null or blank message falls back to the common_unknown text.
        val details = if (message.isNullOrBlank()) getString(R.string.common_unknown) else message
        Toast.makeText(
            this,
            getString(R.string.login_network_error, details),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Every lock-state change goes through here, so the button, field and progress bar always
     * change together.
     */
    private fun setLoading(loading: Boolean) {
        loginButton.isEnabled = !loading
        loginButton.text = getString(
            if (loading) R.string.login_verifying else R.string.login_button
        )
        loginButton.alpha = if (loading) 0.6f else 1f
        phoneInput.isEnabled = !loading
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
