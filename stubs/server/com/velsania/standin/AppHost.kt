// Stand-in for the device that hosts the app: Robolectric plays Android. It starts the stand-in
// server, creates the launcher activity the manifest names, runs the clock past the splash, follows
// the screens the app opens and prints what the user then sees. Run it with README's start command;
// -Dvelsania.firestore.seed=<file> gives it other data.
package com.velsania.standin

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity? = null
        while (true) {
            val shown = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            activity = shown
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
                Thread.sleep(25)
            }
            intent = shadowOf(app).nextStartedActivity ?: break
        }
        println("Now showing: ${activity!!.javaClass.simpleName}")
        visibleTexts(activity.window.decorView).forEach { println("  $it") }
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull((view.text?.toString() ?: "").ifBlank { view.hint?.toString() }?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
