package com.velsania.chui_tvpro

import android.os.Looper
import com.google.android.gms.tasks.Task
import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.standin.StandInServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the task is done (its listeners run on the main thread), then returns its result. */
fun <T> Task<T>.await(): T {
    idleUntil { isComplete }
    return result
}

/** Runs a suspending call off the main thread, as the screens do, while the main looper keeps turning. */
fun <T> runOffMain(block: suspend () -> T): T = runBlocking {
    val job = async(Dispatchers.IO) { block() }
    idleUntil { job.isCompleted }
    job.await()
}

fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The stand-in server up, and the app's memory cache empty, as after a fresh start. */
fun standInsUp() {
    StandInServer.start()
    DocCache.clear()
}
