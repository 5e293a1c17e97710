/*
 * Shows games as poster cards in a ListAdapter that is diffed by id. Each card has a badge that
 * reads owned, free or a price. Ownership is kept in a separate set and applied at bind time, and
 * setOwnedIds forces a full redraw because DIFF compares Game objects only. Clicks look up the
 * game from the holder's position at the moment of the tap.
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
import com.velsania.chui_tvpro.models.Game

class GamesAdapter(
    private val onClick: (Game) -> Unit,
) : ListAdapter<Game, GamesAdapter.VH>(DIFF) {

    /**
     * Game carries no ownership field, so this set is the only source of the owned badge and
     * changes to it never reach DIFF.
     */
    private var ownedIds: Set<String> = emptySet()

    fun setOwnedIds(ids: Set<String>) {
        if (ids != ownedIds) {
            ownedIds = ids
            notifyDataSetChanged()    // repaint all visible items with correct free/owned state
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val poster: ImageView = itemView.findViewById(R.id.game_poster)
        private val title: TextView = itemView.findViewById(R.id.game_title)
        private val size: TextView = itemView.findViewById(R.id.game_size)
        private val badge: TextView = itemView.findViewById(R.id.game_price_badge)

        init {
            itemView.setOnClickListener {
                // The position is looked up at tap time so it follows list updates; a holder with
                // no position, such as during a removal, is ignored.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onClick(getItem(pos))
            }
        }

        fun bind(game: Game, owned: Boolean) {
            title.text = game.title
            // When gameSize is blank, the category is shown in its place.
            size.text = game.gameSize.ifBlank { game.category }

            val ctx = itemView.context
            // Owned wins over the other cases. A game is shown as free if it is flagged free or
            // its price is zero or negative, so a price of 0 with isFree false still shows the
            // free badge. Otherwise the price is formatted into the paid badge string.
            badge.text = when {
                owned -> ctx.getString(R.string.games_badge_owned)
                game.isFree || game.price <= 0 -> ctx.getString(R.string.games_badge_free)
                else -> ctx.getString(R.string.games_badge_paid, game.price)
            }

            // A blank poster falls back to imageUrl, with a skeleton placeholder while loading and
            // an error image on failure.
            Glide.with(itemView)
                .load(game.poster.ifBlank { game.imageUrl })
                .placeholder(R.drawable.skeleton_poster)
                .error(R.drawable.error_poster)
                .transition(DrawableTransitionOptions.withCrossFade(150))
                .centerCrop()
                .into(poster)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_game, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val game = getItem(position)
        holder.bind(game, ownedIds.contains(game.id))
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Game>() {
            override fun areItemsTheSame(old: Game, new: Game) = old.id == new.id
            override fun areContentsTheSame(old: Game, new: Game) = old == new
        }
    }
}
