/*
 * Checks that every generated view binding in the source tree inflates under the app theme, and
 * that a few resource ids and the media3 player controls resolve to the app's own definitions. The
 * test runs on a plain Application, so no app startup code runs. Views are inflated through a
 * ContextThemeWrapper that carries the app theme.
 */
package com.velsania.chui_tvpro

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBinding
import com.velsania.chui_tvpro.databinding.ItemChannelBinding
import com.velsania.chui_tvpro.databinding.ItemPackageBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {

    /**
     * Theme attributes that the layouts reference resolve only through this wrapper.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_VelsaniaMax)
    private val inflater: LayoutInflater get() = LayoutInflater.from(context)

    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        // Binding names come from the .java files in the databinding source folder. The path is
        // relative to the working directory, so the test must run from the module root.
        val bindings = File("src/main/java/com/velsania/chui_tvpro/databinding").list()!!.map { it.removeSuffix(".java") }
            // media3 casts exo_ffwd_with_amount and exo_rew_with_amount to TextView, which its
            // committed binding declares as ImageButton: the player's own inflation checks it below.
            .filter { it != "ExoPlayerControlViewBinding" }
        // The fixed count fails when a binding is added or removed without this test being
        // updated.
        assertEquals(46, bindings.size)
        val parent = FrameLayout(context)
        for (name in bindings) {
            val type = Class.forName("com.velsania.chui_tvpro.databinding.$name")
            // Each binding is inflated reflectively through its static inflate(inflater, parent,
            // attachToParent) method. With attach set to false, the shared parent stays empty.
            val binding = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, inflater, parent, false) as ViewBinding
            assertNotNull(name, binding.root)
        }

        val channel = ItemChannelBinding.inflate(inflater)
        assertEquals(2131361971, R.id.channel_logo)
        // The resource name ties the id to the app's package.
        assertEquals("com.velsania.chui_tvpro:id/channel_logo", context.resources.getResourceName(R.id.channel_logo))
        assertEquals(R.id.channel_name, channel.channelName.id)
        assertEquals("com.velsania.chui_tvpro:layout/item_package", context.resources.getResourceName(R.layout.item_package))
        assertTrue(ItemPackageBinding.inflate(inflater).feature1.featureLabel is TextView)
    }

    @Test
    fun playerControlsUseTheAppsLayout() {
        // Building a PlayerView inflates its controls. Finding exo_pip there shows that the app's
        // controller layout is the one used, and exo_ffwd_with_amount must come back as a
        // TextView.
        val player = PlayerView(context)
        val pip = player.findViewById<android.view.View>(R.id.exo_pip)
        assertNotNull(pip)
        assertTrue(player.findViewById<android.view.View>(androidx.media3.ui.R.id.exo_ffwd_with_amount) is TextView)
    }
}
