/*
 * Sets up a JavaScript-enabled web view whose progress bar follows page loads, then, in one
 * coroutine, asks PaywallGuard.forPlayer what to do and loads STREAM_URL only when playback is
 * allowed. For a trial, the same coroutine waits out the trial, blanks the page, records the
 * paywall hit and moves to PackagesActivity. Because it runs in lifecycleScope, closing the screen
 * before the trial ends cancels the wait and records nothing.
 */
package com.velsania.chui_tvpro

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.velsania.chui_tvpro.data.PrefsManager
import com.velsania.chui_tvpro.databinding.ActivityWebPlayerBinding
import com.velsania.chui_tvpro.utils.LocaleHelper
import com.velsania.chui_tvpro.utils.PaywallGuard
import com.velsania.chui_tvpro.utils.PaywallState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Plays a stream that needs a web page (web types and embed hosts) in a full-screen web view.
 * [PaywallGuard.forPlayer] decides as for [PlayerActivity]: a trial ends the page, records the
 * paywall hit and opens [PackagesActivity]; within the 24-hour block nothing loads.
 */
class WebPlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebPlayerBinding

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getStoredLanguage(newBase)))
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        // Pages get JavaScript and DOM storage, and media may start without a user tap.
        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
        }
        // The WebViewClient below overrides only the page start and finish callbacks, so links
        // keep loading inside the web view.
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.progressBar.visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.visibility = View.GONE
            }
        }
        lifecycleScope.launch {
            val state = PaywallGuard.forPlayer(this@WebPlayerActivity, intent)
            // The decision can return after the activity is finishing; nothing loads then.
            if (isFinishing || isDestroyed) return@launch
            // && binds tighter than ||, so the seconds check applies only to TrialRequired:
            // pay-per-view or a trial of 0 or fewer seconds goes straight to packages.
            if (state is PaywallState.PayPerView || state is PaywallState.TrialRequired && state.trialSeconds <= 0) {
                return@launch showPackages()
            }
            // Every other state loads the page, a TrialRequired with positive seconds included.
            binding.webView.loadUrl(intent.getStringExtra("STREAM_URL").orEmpty())
            if (state is PaywallState.TrialRequired) {
                // A 30-second trial waits 30,000 ms here; leaving the screen first cancels the
                // delay, so the steps below never run.
                delay(state.trialSeconds * 1000L)
                // Loading about:blank stops the page's playback before the packages screen opens.
                binding.webView.loadUrl("about:blank")
                PrefsManager(this@WebPlayerActivity).recordPaywallHit()
                showPackages()
            }
        }
    }

    private fun showPackages() {
        startActivity(Intent(this, PackagesActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // The web view is destroyed before super.onDestroy runs.
        binding.webView.destroy()
        super.onDestroy()
    }
}
