package com.velsania.chui_tvpro.network

import android.net.Uri

/**
 * Builds absolute URLs for the server's stream, radio and text-to-speech endpoints.
 */
object StreamUrls {
    private val base: String by lazy {
        com.velsania.chui_tvpro.BuildConfig.VELSANIA_BASE_URL.trimEnd('/')
    }

    /**
     * Percent-encoding keeps any '?' or '&' in rawUrl inside the single url parameter.
     */
    fun spStream(rawUrl: String): String =
        "$base/api/sp-stream?url=${Uri.encode(rawUrl)}"

    fun zimbaStream(rawUrl: String): String =
        "$base/api/zimba-stream?url=${Uri.encode(rawUrl)}"

    fun radioStream(rawUrl: String): String =
        "$base/api/radio-stream?url=${Uri.encode(rawUrl)}"

    fun tts(text: String, lang: String = "sw"): String =
        "$base/api/tts?lang=${Uri.encode(lang)}&text=${Uri.encode(text)}"

    /** Appends an `r=<stamp>` query parameter so the URL is not served from a cache. */
    fun withCacheBuster(url: String, stamp: Long = System.currentTimeMillis()): String {
        // A blank URL comes back unchanged, never as a lone "?r=".
        if (url.isBlank()) return url
        // "a?x=1" becomes "a?x=1&r=5"; "a" becomes "a?r=5".
        val sep = if (url.contains("?")) "&" else "?"
        return "$url${sep}r=$stamp"
    }
}
