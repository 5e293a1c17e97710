/*
 * Feeds a carousel of movies, each shown through view binding with its title and image. Both the
 * watch button and the whole card call the same callback. The adapter keeps the list passed to its
 * constructor, and updateData replaces that list's contents in place and then redraws every item.
 */
package com.velsania.chui_tvpro.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.velsania.chui_tvpro.databinding.ItemHeroCarouselBinding
import com.velsania.chui_tvpro.models.Movie

class HeroCarouselAdapter(
    private val items: MutableList<Movie>,
    private val onItemClick: (Movie) -> Unit
) : RecyclerView.Adapter<HeroCarouselAdapter.HeroViewHolder>() {

    class HeroViewHolder(val binding: ItemHeroCarouselBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Since items is the caller's own list, clearing and refilling it changes that list for the
     * caller too. No diff is computed, so every item is bound again.
     */
    fun updateData(newItems: List<Movie>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeroViewHolder {
        val binding = ItemHeroCarouselBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HeroViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HeroViewHolder, position: Int) {
        val item = items[position]
        holder.binding.textViewHeroTitle.text = item.title

        Glide.with(holder.itemView.context)
            .load(item.imageUrl)
            .centerCrop()
            .into(holder.binding.imageViewHero)

        // Both listeners are set on every bind so that a recycled holder reports the movie it
        // currently shows.
        holder.binding.btnWatchNow.setOnClickListener {
            onItemClick(item)
        }
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }

    override fun getItemCount(): Int = items.size
}
