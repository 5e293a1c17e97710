/*
 * Sorts text into web or YouTube links and opens it outside the app. openYouTube aims its intent
 * at the YouTube app's package and, when that throws ActivityNotFoundException, passes the same
 * url to openBrowser, which shows a short toast if nothing can view it.
 */
package com.velsania.chui_tvpro.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.velsania.chui_tvpro.R

/**
 * Opens links that the app does not play itself: web pages in the browser, YouTube videos in the
 * YouTube app (or the browser without it).
 */
object MediaLinkHelper {

    private val youTube = Regex("(^|[/.])(youtube\\.com|youtu\\.be)/", RegexOption.IGNORE_CASE)

    fun isUrl(text: String): Boolean {
        val t = text.trim()
        return t.startsWith("http://", true) || t.startsWith("https://", true)
    }

    fun isYouTube(text: String): Boolean = isUrl(text) && youTube.containsMatchIn(text)

    fun openBrowser(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.game_link_unavailable, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Tying the intent to one package is what makes a missing YouTube app throw, which sends the
     * url to the browser instead.
     */
    fun openYouTube(context: Context, url: String) {
        val app = Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())).setPackage("com.google.android.youtube")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(app)
        } catch (e: ActivityNotFoundException) {
            openBrowser(context, url)
        }
    }
}
