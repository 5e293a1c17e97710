/*
 * Shows a fixed list of channels as cards with a name and a logo, and sends taps to the supplied
 * callback. onCreateViewHolder inflates item_channel and narrows it in horizontal mode, then
 * onBindViewHolder fills it by position from the constructor list, which the adapter never
 * changes.
 */
package com.velsania.chui_tvpro.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.velsania.chui_tvpro.R
import com.velsania.chui_tvpro.models.Channel

class ChannelAdapter(
    private val channels: List<Channel>,
    private val isHorizontal: Boolean = false,
    private val onChannelClick: (Channel) -> Unit
) : RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false)
        if (isHorizontal) {
            val width = parent.context.resources.displayMetrics.widthPixels
            // In horizontal mode each card takes 35% of the screen width, so a 1080 px wide screen
            // gives (1080 * 0.35).toInt() = 378 px per card.
            view.layoutParams.width = (width * 0.35).toInt()
        }
        return ChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = channels[position]
        holder.name.text = channel.name
        // Coil loads the logo asynchronously and shows the launcher icon both while loading and
        // when the load fails.
        holder.logo.load(channel.logo) {
            placeholder(R.mipmap.ic_launcher)
            error(R.mipmap.ic_launcher)
        }
        
        // The listener is set again on every bind so that a recycled view reports the channel it
        // now shows, not the one it showed before.
        holder.itemView.setOnClickListener {
            onChannelClick(channel)
        }
    }

    override fun getItemCount() = channels.size

    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.channel_logo)
        val name: TextView = view.findViewById(R.id.channel_name)
    }
}
