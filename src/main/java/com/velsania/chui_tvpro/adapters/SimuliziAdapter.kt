/*
 * Shows stories as cover cards with a title and an optional view count, and reports the tapped
 * story to the caller. Submitted lists are diffed with DIFF. With isHorizontal set, each card gets
 * a fixed width when it is created, before any binding.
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velsania.chui_tvpro.R
import com.velsania.chui_tvpro.models.Simulizi

class SimuliziAdapter(
    private val isHorizontal: Boolean = false,
    private val onClick: (Simulizi) -> Unit
) : ListAdapter<Simulizi, SimuliziAdapter.VH>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Simulizi>() {
            // Either a matching slug or a matching id makes two entries the same story.
            override fun areItemsTheSame(o: Simulizi, n: Simulizi): Boolean = o.slug == n.slug || o.id == n.id
            override fun areContentsTheSame(o: Simulizi, n: Simulizi): Boolean = o == n
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cover: ImageView = itemView.findViewById(R.id.simulizi_cover)
        private val title: TextView = itemView.findViewById(R.id.simulizi_title)
        private val views: TextView = itemView.findViewById(R.id.simulizi_views)

        /**
         * The position is read at click time, and clicks that give NO_POSITION are ignored.
         */
        init { itemView.setOnClickListener { val p = bindingAdapterPosition; if (p != RecyclerView.NO_POSITION) onClick(getItem(p)) } }

        fun bind(s: Simulizi) {
            title.text = s.title
            // A zero or negative count hides the label and collapses its space. Both branches set
            // visibility because holders are recycled.
            if (s.views > 0) {
                views.text = "👁 ${formatViews(s.views.toLong())}"
                views.visibility = View.VISIBLE
            } else {
                views.visibility = View.GONE
            }
            // The skeleton shows while loading and the error poster on failure, and the image
            // fades in over 150 ms.
            Glide.with(itemView)
                .load(s.cover)
                .placeholder(R.drawable.skeleton_poster)
                .error(R.drawable.error_poster)
                .transition(DrawableTransitionOptions.withCrossFade(150))
                .centerCrop()
                .into(cover)
        }

        /**
         * Scales to one decimal: 1_234_567 gives "1.2M", 1_500 gives "1.5k" and 999 stays "999".
         * The decimal separator follows the device's default locale.
         */
        private fun formatViews(n: Long): String = when {
            n >= 1_000_000 -> "${"%.1f".format(n/1_000_000.0)}M"
            n >= 1_000 -> "${"%.1f".format(n/1_000.0)}k"
            else -> n.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_simulizi, parent, false)
        if (isHorizontal) {
            // Fixed 140dp card width for horizontal rows
            val width = (140 * parent.resources.displayMetrics.density).toInt()
            // Inflating with the parent usually supplies layout params, and the fallback covers a
            // null result. The width set here overrides the layout's own, e.g. 280 px at density
            // 2.0.
            val lp = v.layoutParams
                ?: ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.width = width
            v.layoutParams = lp
        }
        return VH(v)
    }
    override fun onBindViewHolder(holder: VH, position: Int) { holder.bind(getItem(position)) }
}
