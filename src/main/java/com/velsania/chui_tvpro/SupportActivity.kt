/*
 * Shows a support screen whose two buttons hand off to WhatsAppHelper, one opening a chat with a
 * support number and one opening a channel link. Both targets live in fields with built-in
 * defaults, and onCreate wires the buttons before launching a coroutine that swaps in values from
 * SettingsRepo.
 */
package com.velsania.chui_tvpro

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.velsania.chui_tvpro.repo.SettingsRepo
import com.velsania.chui_tvpro.utils.LocaleHelper
import com.velsania.chui_tvpro.utils.WhatsAppHelper
import kotlinx.coroutines.launch

class SupportActivity : AppCompatActivity() {
    private lateinit var whatsappCta: MaterialButton
    private lateinit var joinChannelBtn: MaterialButton
    private var supportNumber: String = "255700000000"
    private var channelUrl: String = ""

    /**
     * The stored language is applied to the context before super, so resources resolve in that
     * locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)

        val toolbar = findViewById<Toolbar>(R.id.support_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        whatsappCta = findViewById(R.id.support_whatsapp_cta)
        joinChannelBtn = findViewById(R.id.support_join_channel)

        whatsappCta.setOnClickListener { openSupportChat() }
        joinChannelBtn.setOnClickListener { openChannel() }

        lifecycleScope.launch { applySettings() }
    }

    // Overrides the default support number and channel link with the remote settings, if loaded.
    private suspend fun applySettings() {
        val settings = SettingsRepo.getSettings().getOrNull() ?: return
        // A blank remote number keeps the default; for example, " " trims to "" and is dropped.
        settings.whatsapp.trim().takeIf { it.isNotEmpty() }?.let {
            supportNumber = it
        }
        // Unlike the number, the channel link is replaced even when empty, which hides the button
        // below.
        channelUrl = settings.whatsappChannel.trim()
        joinChannelBtn.visibility = if (channelUrl.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun openSupportChat() {
        WhatsAppHelper.openChat(this, supportNumber, getString(R.string.support_whatsapp_message))
    }

    private fun openChannel() {
        // Guards taps made before settings load or after a failed load, while the link is still
        // empty.
        if (channelUrl.isBlank()) return
        WhatsAppHelper.openUrl(this, channelUrl)
    }
}
