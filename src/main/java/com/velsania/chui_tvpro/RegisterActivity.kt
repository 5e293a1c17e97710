/*
 * Registers a phone-number account from a form: it checks the phone and password fields, then on a
 * lifecycle coroutine looks up the phone through AuthRepo. If a user with a non-blank password
 * already exists, registration is refused. If one exists without a password, the hashed password
 * is written onto that record; otherwise a new User keyed by the device's ANDROID_ID is created.
 * On success the login is saved in PrefsManager and MainActivity starts as a fresh task, while
 * setLoading locks the form during the work and each failure path unlocks it.
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.Timestamp
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.models.User
import com.velsania.chui_tvpro.repo.AuthRepo
import com.velsania.chui_tvpro.utils.LocaleHelper
import com.velsania.chui_tvpro.utils.PasswordHasher
import com.velsania.chui_tvpro.utils.WhatsAppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterActivity : AppCompatActivity() {

    private lateinit var phoneInput: TextInputEditText
    private lateinit var passwordInput: TextInputEditText
    private lateinit var confirmPasswordInput: TextInputEditText
    private lateinit var registerButton: Button
    private lateinit var loginLink: TextView

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the stored language so every string and layout resolves in
        // that locale before any view is inflated.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        phoneInput = findViewById(R.id.phone_input)
        passwordInput = findViewById(R.id.password_input)
        confirmPasswordInput = findViewById(R.id.confirm_password_input)
        registerButton = findViewById(R.id.register_button)
        loginLink = findViewById(R.id.login_link)

        registerButton.setOnClickListener { attemptRegister() }
        loginLink.setOnClickListener { openLogin() }
    }

    private fun attemptRegister() {
        // Only the phone is trimmed; passwords keep leading and trailing spaces, which count
        // toward the length and must match exactly.
        val phone = phoneInput.text?.toString()?.trim().orEmpty()
        val password = passwordInput.text?.toString().orEmpty()
        val confirmPassword = confirmPasswordInput.text?.toString().orEmpty()

        val normalized = WhatsAppHelper.normalizePhone(phone)
        // For example, a normalized "255712345678" (12 characters) passes, while "255712345" or a
        // number not starting with 255 is rejected.
        if (normalized.length != 12 || !normalized.startsWith("255")) {
            Toast.makeText(this, getString(R.string.register_phone_invalid), Toast.LENGTH_SHORT).show()
            return
        }
        // The length check runs first, so a short password reports too-short even when the two
        // fields also differ.
        if (password.length < 6) {
            Toast.makeText(this, getString(R.string.register_password_too_short), Toast.LENGTH_SHORT).show()
            return
        }
        if (password != confirmPassword) {
            Toast.makeText(this, getString(R.string.register_passwords_mismatch), Toast.LENGTH_SHORT).show()
            return
        }

        // Locks the form before launching, so a second tap cannot start a parallel registration.
        setLoading(true)
        // This id becomes the id of a new user and is the last fallback id for an existing record
        // that lacks both id and uid.
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

        lifecycleScope.launch {
            try {
                val existingResult = AuthRepo.findUserByPhone(normalized)
                // A failed lookup aborts; a successful lookup that yields null means the phone is
                // free.
                existingResult.exceptionOrNull()?.let { e ->
                    showRegisterFailed(e.message)
                    setLoading(false)
                    return@launch
                }

                val existingUser = existingResult.getOrNull()
                // A matching user whose password is null or blank is treated as an account to
                // upgrade, not as taken.
                if (existingUser != null && !existingUser.password.isNullOrBlank()) {
                    Toast.makeText(
                        this@RegisterActivity,
                        getString(R.string.register_phone_taken),
                        Toast.LENGTH_LONG
                    ).show()
                    setLoading(false)
                    return@launch
                }

                // Hashing runs on the Default dispatcher to keep it off the main thread; execution
                // then resumes in lifecycleScope for the UI calls.
                val hashedPassword = withContext(Dispatchers.Default) { PasswordHasher.hash(password) }
                // now (epoch milliseconds) feeds the new User, while nowTs feeds the update map of
                // an existing record.
                val now = System.currentTimeMillis()
                val nowTs = Timestamp.now()

                if (existingUser != null) {
                    // Akaunti ipo bila password: weka password kwenye akaunti iliyopo.
                    Toast.makeText(
                        this@RegisterActivity,
                        getString(R.string.register_legacy_phone_set_password),
                        Toast.LENGTH_LONG
                    ).show()
                    // Picks the existing record's id first, then its uid, and falls back to the
                    // device id only when both are blank.
                    val userId = when {
                        existingUser.id.isNotBlank() -> existingUser.id
                        existingUser.uid.isNotBlank() -> existingUser.uid
                        else -> deviceId
                    }
                    val createdMs = existingUser.createdAt
                    val createdAtTimestamp = if (createdMs > 0L) {
                        // Splits milliseconds into seconds and nanoseconds, e.g. 5123 ms gives 5 s
                        // and 123,000,000 ns; a createdAt of zero or less falls back to nowTs.
                        Timestamp(createdMs / 1000, ((createdMs % 1000) * 1_000_000).toInt())
                    } else nowTs

                    val updates = mapOf(
                        "password" to hashedPassword,
                        "lastActive" to nowTs,
                        "createdAt" to createdAtTimestamp
                    )

                    val updateRes = AuthRepo.updateUser(userId, updates)
                    val updateErr = updateRes.exceptionOrNull()
                    if (updateErr == null) {
                        // Logs in with the resolved userId, which may differ from this device's
                        // id.
                        completeRegister(normalized, userId)
                    } else {
                        showRegisterFailed(updateErr.message)
                        setLoading(false)
                    }
                    return@launch
                }

                // A new account uses the device id as its deviceId, id and uid, with createdAt and
                // lastActive both set to now.
                val newUser = User(
                    deviceId = deviceId,
                    id = deviceId,
                    phone = normalized,
                    password = hashedPassword,
                    appName = "Velsania Max Android",
                    deviceName = Build.MODEL ?: "",
                    uid = deviceId,
                    createdAt = now,
                    lastActive = now
                )

                val createResult = AuthRepo.createUser(newUser)
                val createErr = createResult.exceptionOrNull()
                if (createErr == null) {
                    completeRegister(normalized, deviceId)
                } else {
                    showRegisterFailed(createErr.message)
                    setLoading(false)
                }
            } catch (t: Throwable) {
                showRegisterFailed(t.message)
                setLoading(false)
            }
        }
    }

    private fun completeRegister(phone: String, uid: String) {
        // Login state is stored before MainActivity starts, so that activity can see it.
        PrefsManager(this).setLoggedIn(true, phone, uid)
        Toast.makeText(this, getString(R.string.register_success), Toast.LENGTH_SHORT).show()
        startActivity(
            Intent(this, MainActivity::class.java).apply {
                // Clearing the task means Back cannot return to this form.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        )
        finish()
    }

    private fun showRegisterFailed(message: String?) {
        // A null or blank error message is replaced by the generic unknown text before being
        // formatted into the failure string.
        val m = message?.ifBlank { getString(R.string.common_unknown) } ?: getString(R.string.common_unknown)
        Toast.makeText(this, getString(R.string.register_failed, m), Toast.LENGTH_LONG).show()
    }

    private fun setLoading(loading: Boolean) {
        registerButton.isEnabled = !loading
        registerButton.text = if (loading) getString(R.string.register_creating_account) else getString(R.string.register_button)
        registerButton.alpha = if (loading) 0.7f else 1.0f
        phoneInput.isEnabled = !loading
        passwordInput.isEnabled = !loading
        confirmPasswordInput.isEnabled = !loading
        // INVISIBLE rather than GONE keeps the link's space, so the form does not shift while
        // loading.
        loginLink.visibility = if (loading) View.INVISIBLE else View.VISIBLE
    }

    private fun openLogin() {
        // When nothing sits beneath this activity, LoginActivity is started explicitly; otherwise
        // finishing alone reveals the activity below.
        if (isTaskRoot) {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        finish()
    }
}
