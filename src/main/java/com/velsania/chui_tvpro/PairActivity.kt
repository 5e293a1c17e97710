/*
 * Takes a six-character code from a logged-in user, reads the tv_pairings document with that id
 * from Firestore and, if it is waiting and unexpired, updates it with the user's id, phone and
 * pairing time. pair checks in order: login, then the code's format, then the remote read and
 * write in lifecycleScope. Every outcome, failures included, ends as a string resource shown in
 * the result view. The submit button is disabled while a request runs, so a second tap cannot
 * start another until it ends.
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.repo.internal.awaitResult
import com.velsania.chui_tvpro.utils.LocaleHelper
import kotlinx.coroutines.launch

/**
 * Pairs a TV with the logged-in account: the TV shows a code (a pairing document it wrote under
 * "tv_pairings"), the user types it here, and a waiting, unexpired code is marked paired with the
 * account.
 */
class PairActivity : AppCompatActivity() {

    private lateinit var codeInput: EditText
    private lateinit var submit: MaterialButton
    private lateinit var progress: ProgressBar
    private lateinit var result: TextView

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pair)
        val toolbar = findViewById<Toolbar>(R.id.pair_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        codeInput = findViewById(R.id.pair_code_input)
        submit = findViewById(R.id.pair_submit)
        progress = findViewById(R.id.pair_progress)
        result = findViewById(R.id.pair_result)
        submit.setOnClickListener { pair() }
    }

    private fun pair() {
        val prefs = PrefsManager(this)
        // A logged-out user or a blank effective uid stops here, before any network call; show
        // returns Unit, so return show(...) also ends pair.
        if (!prefs.isLoggedIn() || prefs.getEffectiveUid().isBlank()) return show(R.string.pair_login_first)
        // Trimmed and upper-cased before matching, so " ab12cd " becomes "AB12CD" and passes CODE.
        val code = codeInput.text?.toString().orEmpty().trim().uppercase()
        if (!code.matches(CODE)) return show(R.string.pair_invalid)

        // Re-enabled after the coroutine below, whatever the outcome.
        submit.isEnabled = false
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            val outcome = runCatching {
                val doc = FirebaseFirestore.getInstance().collection(COLLECTION).document(code)
                val snap = doc.get().awaitResult()
                // A missing or non-Timestamp expiresAt gives 0, which the check below treats as
                // expired.
                val expiresAt = (snap.get("expiresAt") as? Timestamp)?.toDate()?.time ?: 0L
                when {
                    // Existence is tested first, so a missing document reports not-found rather
                    // than expired.
                    !snap.exists() -> R.string.pair_not_found
                    // Only status "waiting" with expiresAt still in the future gets paired; a code
                    // that is already paired also gives the expired message.
                    snap.getString("status") != "waiting" || expiresAt <= System.currentTimeMillis() -> R.string.pair_expired
                    else -> {
                        // pairedAt is this device's current time from Timestamp.now(), and userId
                        // is the effective uid checked above.
                        doc.update(mapOf(
                            "status" to "paired",
                            "userId" to prefs.getEffectiveUid(),
                            "phone" to prefs.phone,
                            "pairedAt" to Timestamp.now()
                        )).awaitResult()
                        R.string.pair_success
                    }
                }
            }.getOrDefault(R.string.error_generic)
            progress.visibility = View.GONE
            submit.isEnabled = true
            show(outcome)
        }
    }

    private fun show(message: Int) {
        result.setText(message)
    }

    private companion object {
        const val COLLECTION = "tv_pairings"
        /**
         * Exactly six upper-case letters or digits; lower-case input passes only because pair
         * upper-cases it first.
         */
        val CODE = Regex("^[A-Z0-9]{6}$")
    }
}
