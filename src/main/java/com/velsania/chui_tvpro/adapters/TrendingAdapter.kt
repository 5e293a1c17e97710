/*
 * Shows trending titles as poster cards with a title and an optional category label, and passes
 * the tapped item to the caller. Submitted lists are diffed with DIFF, and each holder reads its
 * current item at click time.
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
import com.velsania.chui_tvpro.models.TrendingItem

class TrendingAdapter(
    private val onClick: (TrendingItem) -> Unit
) : ListAdapter<TrendingItem, TrendingAdapter.VH>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<TrendingItem>() {
            // A matching slug makes two entries the same. Ids count only when the old id is
            // non-blank, so two items that both lack an id are not matched by id.
            override fun areItemsTheSame(o: TrendingItem, n: TrendingItem) = o.slug == n.slug || (o.id.isNotBlank() && o.id == n.id)
            override fun areContentsTheSame(o: TrendingItem, n: TrendingItem) = o == n
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val poster: ImageView = itemView.findViewById(R.id.trending_poster)
        private val title: TextView = itemView.findViewById(R.id.trending_title)
        private val category: TextView = itemView.findViewById(R.id.trending_category)

        /**
         * Clicks that arrive with NO_POSITION, while the row is being removed or before layout,
         * are dropped.
         */
        init { itemView.setOnClickListener { val p = bindingAdapterPosition; if (p != RecyclerView.NO_POSITION) onClick(getItem(p)) } }

        fun bind(item: TrendingItem) {
            title.text = item.title
            // Visibility is set on both branches because holders are recycled, and a blank
            // category hides the label.
            if (item.category.isBlank()) {
                category.visibility = View.GONE
            } else {
                category.visibility = View.VISIBLE
                category.text = item.category
            }
            
            // Shows the skeleton while loading and the error poster on failure, with a 150 ms
            // cross-fade, cropped to fill the poster view.
            Glide.with(itemView)
                .load(item.poster)
                .placeholder(R.drawable.skeleton_poster)
                .error(R.drawable.error_poster)
                .transition(DrawableTransitionOptions.withCrossFade(150))
                .centerCrop()
                .into(poster)
        }
    }

    /**
     * The view is inflated with the parent but not attached, so the item layout's own params
     * apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(LayoutInflater.from(parent.context).inflate(R.layout.item_trending, parent, false))
    override fun onBindViewHolder(holder: VH, position: Int) { holder.bind(getItem(position)) }
}
