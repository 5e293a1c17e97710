/*
 * Lists radio stations as rows with a name, a detail line and a logo, and hands the tapped station
 * to the caller. Lists given to submitList are diffed with DIFF, and each holder binds its station
 * and looks up its current item when clicked.
 */
package com.velsania.chui_tvpro.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velsania.chui_tvpro.R
import com.velsania.chui_tvpro.models.Radio

class RadiosAdapter(
    private val onClick: (Radio) -> Unit
) : ListAdapter<Radio, RadiosAdapter.VH>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Radio>() {
            // Two radios count as the same row when their ids match. If the old id is blank,
            // matching uses the stream url instead, so radios without an id still animate as
            // moves or updates and are not removed and re-added.
            override fun areItemsTheSame(o: Radio, n: Radio) = if (o.id.isBlank()) o.url == n.url else o.id == n.id
            // Uses Radio's equals, and a false result rebinds the row in place.
            override fun areContentsTheSame(o: Radio, n: Radio) = o == n
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val logo: ImageView = itemView.findViewById(R.id.radio_logo)
        private val name: TextView = itemView.findViewById(R.id.radio_name)
        private val meta: TextView = itemView.findViewById(R.id.radio_meta)

        /**
         * The position is read at click time, so the current item is reported even after list
         * updates. Clicks while the row is being removed give NO_POSITION and are dropped.
         */
        init { itemView.setOnClickListener { val p = bindingAdapterPosition; if (p != RecyclerView.NO_POSITION) onClick(getItem(p)) } }

        fun bind(radio: Radio) {
            name.text = radio.name
            // Joins whichever parts are present with bullets: country "X", tags [a, b, c] and
            // bitrate 128 give "X • a, b • 128 kbps". With none present, the line is empty.
            val s = mutableListOf<String>()
            if (radio.country.isNotBlank()) s.add(radio.country)
            if (radio.tags.isNotEmpty()) s.add(radio.tags.take(2).joinToString(", "))
            if (radio.bitrate > 0) s.add("${radio.bitrate} kbps")
            meta.text = s.joinToString(" • ")

            // The card background shows while loading and when loading fails.
            Glide.with(itemView)
                .load(radio.favicon)
                .placeholder(R.drawable.bg_glass_card)
                .error(R.drawable.bg_glass_card)
                .centerCrop()
                .into(logo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_radio, parent, false)
        return VH(v)
    }
    override fun onBindViewHolder(holder: VH, position: Int) { holder.bind(getItem(position)) }
}
