package com.velsania.chui_tvpro.utils

import android.app.Application
import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps a small on-device trace of startup: boot markers go to files/boot.log and an uncaught
 * exception to files/crash.log, before the previous handler runs.
 */
object CrashLogger {

    private const val TAG = "CrashLogger"

    fun install(app: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            runCatching { append(app, "crash.log", "${thread.name}: ${Log.getStackTraceString(error)}") }
            previous?.uncaughtException(thread, error)
        }
    }

    fun boot(context: Context, marker: String) {
        Log.d(TAG, marker)
        runCatching { append(context, "boot.log", marker) }
    }

    private fun append(context: Context, name: String, line: String) {
        val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        File(context.applicationContext.filesDir, name).appendText("$stamp $line\n")
    }
}
