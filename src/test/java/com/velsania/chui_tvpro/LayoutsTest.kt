package com.velsania.chui_tvpro

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.velsania.chui_tvpro.databinding.ItemChannelBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {

    private val inflater: LayoutInflater
        get() = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_VelsaniaMax))

    @Test
    fun itemLayoutsInflateThroughTheirBindings() {
        val channel = ItemChannelBinding.inflate(inflater)
        assertEquals(2131361971, R.id.channel_logo)
        assertEquals("com.velsania.chui_tvpro:id/channel_logo", channel.root.resources.getResourceName(R.id.channel_logo))
        assertEquals(R.id.channel_name, channel.channelName.id)
    }
}
