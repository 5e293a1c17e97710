/*
 * Supplies either zero or one header row showing the fixed title and a see-all button, and
 * setVisible switches between the two.
 */
package com.velsania.chui_tvpro.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velsania.chui_tvpro.databinding.ItemMovieSectionHeaderBinding

class MovieSectionHeaderAdapter(
    private val title: String,
    private val onSeeAllClick: () -> Unit
) : RecyclerView.Adapter<MovieSectionHeaderAdapter.HeaderViewHolder>() {

    private var isVisible = false

    fun setVisible(visible: Boolean) {
        // Notifies only on an actual change, so repeated calls with the same value do not redraw
        // or flicker the row.
        if (isVisible != visible) {
            isVisible = visible
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val binding = ItemMovieSectionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HeaderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        holder.bind(title, onSeeAllClick)
    }

    override fun getItemCount(): Int = if (isVisible) 1 else 0

    class HeaderViewHolder(private val binding: ItemMovieSectionHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(title: String, onSeeAllClick: () -> Unit) {
            binding.textViewTitle.text = title
            // Rebinding replaces the listener rather than adding one, so a click calls
            // onSeeAllClick once.
            binding.btnSeeAll.setOnClickListener { onSeeAllClick() }
        }
    }
}
