/*
 * Lists coins in a ListAdapter that is diffed by id. Each card shows a title, a description, a
 * formatted price and an action label that depends on ownership and the sold flag. Ownership is
 * held in a separate set, apart from the submitted list: setOwnedIds swaps that set and redraws
 * every item, while list changes go through DIFF. Clicks look up the coin from the holder's
 * position at the moment of the tap. In horizontal mode each card is sized to 45% of the screen
 * width.
 */
package com.velsania.chui_tvpro.adapters

import android.graphics.Paint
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
import com.velsania.chui_tvpro.models.Coin

class CoinsAdapter(
    private val onClick: (Coin) -> Unit,
    private val isHorizontal: Boolean = false,
) : ListAdapter<Coin, CoinsAdapter.VH>(DIFF) {

    /**
     * Owned ids are not part of Coin, so DIFF cannot see ownership changes; onBindViewHolder reads
     * this set on each bind instead.
     */
    private var ownedIds: Set<String> = emptySet()

    /**
     * The set equality check skips a full redraw when a set with the same contents is passed
     * again.
     */
    fun setOwnedIds(ids: Set<String>) {
        if (ids != ownedIds) {
            ownedIds = ids
            notifyDataSetChanged()
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val poster: ImageView = itemView.findViewById(R.id.coin_poster)
        private val title: TextView = itemView.findViewById(R.id.coin_title)
        private val desc: TextView = itemView.findViewById(R.id.coin_desc)
        private val price: TextView = itemView.findViewById(R.id.coin_price)
        private val action: TextView = itemView.findViewById(R.id.coin_action)
        private val soldOverlay: View = itemView.findViewById(R.id.coin_sold_overlay)

        init {
            itemView.setOnClickListener {
                // The position is read when the tap happens rather than captured at bind, so it
                // stays correct after diff moves; NO_POSITION, such as during a removal, is
                // ignored.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onClick(getItem(pos))
            }
        }

        fun bind(coin: Coin, owned: Boolean) {
            title.text = coin.title
            desc.text = coin.description
            // A blank description hides its view instead of leaving an empty gap.
            desc.visibility = if (coin.description.isBlank()) View.GONE else View.VISIBLE
            val ctx = itemView.context
            // "%,d" groups thousands with the default locale's separator, so a price of 1500000
            // shows as "TZS 1,500,000" under an English locale.
            price.text = "TZS ${String.format("%,d", coin.price)}"

            // Owned is checked before sold, so an owned coin that is also sold shows the owned
            // label with no overlay. Every branch sets the overlay, the strike flag and the label,
            // because a recycled holder keeps its previous state.
            when {
                owned -> {
                    soldOverlay.visibility = View.GONE
                    // ANDing with the inverted flag clears only the strike-through bit and leaves
                    // the other paint flags as they were.
                    price.paintFlags = price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    action.text = ctx.getString(R.string.games_badge_owned)
                    action.setTextColor(ctx.getColor(R.color.accent_green))
                }
                coin.sold -> {
                    soldOverlay.visibility = View.VISIBLE
                    price.paintFlags = price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    action.text = "SOLD"
                    action.setTextColor(ctx.getColor(R.color.accent_red))
                }
                else -> {
                    soldOverlay.visibility = View.GONE
                    price.paintFlags = price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    action.text = "View / Buy →"
                    action.setTextColor(ctx.getColor(R.color.accent_blue))
                }
            }

            // A blank poster falls back to imageUrl. Loading into the same ImageView replaces any
            // earlier request for a recycled holder.
            Glide.with(itemView)
                .load(coin.poster.ifBlank { coin.imageUrl })
                .placeholder(R.drawable.skeleton_poster)
                .error(R.drawable.error_poster)
                .transition(DrawableTransitionOptions.withCrossFade(150))
                .centerCrop()
                .into(poster)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_coin, parent, false)
        if (isHorizontal) {
            val screenWidth = parent.context.resources.displayMetrics.widthPixels
            // If the inflated view has no layout params, wrap-content params are created so the
            // width can still be set.
            val lp = v.layoutParams ?: ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            // For example, a 1080 px wide screen gives (1080 * 0.45).toInt() = 486 px per card.
            lp.width = (screenWidth * 0.45).toInt()
            v.layoutParams = lp
        }
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val coin = getItem(position)
        holder.bind(coin, ownedIds.contains(coin.id))
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Coin>() {
            // Items count as the same when their ids match; contents count as unchanged when the
            // two coins are equal.
            override fun areItemsTheSame(old: Coin, new: Coin) = old.id == new.id
            override fun areContentsTheSame(old: Coin, new: Coin) = old == new
        }
    }
}
