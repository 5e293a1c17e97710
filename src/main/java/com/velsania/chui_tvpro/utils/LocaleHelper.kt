package com.velsania.chui_tvpro.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's language, "en" or "sw", chosen by the user and applied to each screen's context.
 */
object LocaleHelper {

    private const val PREFS = "locale_prefs"
    private const val KEY_LANGUAGE = "language"

    fun getStoredLanguage(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "en") ?: "en"

    fun saveLanguage(context: Context, language: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply()
    }

    /** A context whose resources resolve in [language]. */
    fun setLocale(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
