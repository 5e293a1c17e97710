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

/** The stand-in server up, and the app's caches (memory and Room) empty, as after a fresh install. */
fun standInsUp() {
    StandInServer.start()
    DocCache.clear()
    runOffMain { com.velsania.chui_tvpro.data.AppDatabase.getDatabase(app).clearAllTables() }
}

/** Lets the clock run [ms] while background work (network, Firestore callbacks) lands on the main thread. */
fun settle(ms: Long = 2_000) {
    var left = ms
    while (left > 0) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(15)
        left -= 50
    }
}

val app: android.app.Application get() = org.robolectric.RuntimeEnvironment.getApplication()

/** Creates, starts and resumes an activity as the system would, then lets it settle. */
fun <T : android.app.Activity> launch(type: Class<T>, intent: android.content.Intent? = null, ms: Long = 2_000): T {
    val activity = org.robolectric.Robolectric.buildActivity(type, intent ?: android.content.Intent(app, type)).setup().get()
    settle(ms)
    return activity
}

/** The next activity the app asked the system to start (or null). */
fun nextStarted(): android.content.Intent? = shadowOf(app).nextStartedActivity

/** The next activity the app asks the system to start, once it has asked. */
fun startedActivity(): android.content.Intent {
    runClockUntil(stepMs = 100, limitMs = 60_000) { shadowOf(app).peekNextStartedActivity() != null }
    return nextStarted()!!
}

/** Every shown text under [view], as the user reads it. */
fun visibleTexts(view: android.view.View): List<String> = when {
    !view.isShown -> emptyList()
    view is android.widget.TextView -> listOf(view.text.toString())
    view is android.view.ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Logs a user in the way the app keeps a session. */
fun loginAs(uid: String, phone: String) = com.velsania.chui_tvpro.data.PrefsManager(app).saveSession(uid, phone)

/** Taps item [position] of a list the screen shows. */
fun androidx.recyclerview.widget.RecyclerView.tap(position: Int) {
    scrollToPosition(position)
    settle(100)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** Runs the clock in [stepMs] steps, letting network replies land between them, until [done]. */
fun runClockUntil(stepMs: Long = 1_000, limitMs: Long = 600_000, done: () -> Boolean) {
    var ran = 0L
    while (!done()) {
        check(ran < limitMs) { "clock ran ${ran}ms without the awaited state" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMs))
        Thread.sleep(5)
        ran += stepMs
    }
}
