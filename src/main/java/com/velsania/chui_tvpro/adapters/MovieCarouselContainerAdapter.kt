/*
 * Turns a list of hero movies into one RecyclerView row holding a ViewPager2 carousel with page
 * dots beneath it. getItemCount reports one row while any movies are held and none otherwise, so
 * an empty update hides the carousel. Binding creates the inner HeroCarouselAdapter once and later
 * hands it new data. It then rebuilds the dots and marks the one for the current page.
 */
package com.velsania.chui_tvpro.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velsania.chui_tvpro.R
import com.velsania.chui_tvpro.databinding.ItemMovieCarouselBinding
import com.velsania.chui_tvpro.models.Movie

class MovieCarouselContainerAdapter(
    private val onMovieClick: (Movie) -> Unit
) : RecyclerView.Adapter<MovieCarouselContainerAdapter.CarouselViewHolder>() {

    private val heroMovies = mutableListOf<Movie>()

    fun updateData(newMovies: List<Movie>) {
        heroMovies.clear()
        heroMovies.addAll(newMovies)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val binding = ItemMovieCarouselBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CarouselViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        holder.bind(heroMovies, onMovieClick)
    }

    override fun getItemCount(): Int = if (heroMovies.isNotEmpty()) 1 else 0

    class CarouselViewHolder(private val binding: ItemMovieCarouselBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(movies: List<Movie>, onMovieClick: (Movie) -> Unit) {
            // Setup the child hero adapter
            if (binding.viewPagerCarousel.adapter == null) {
                val adapter = HeroCarouselAdapter(movies.toMutableList(), onMovieClick)
                binding.viewPagerCarousel.adapter = adapter
                
                binding.viewPagerCarousel.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // movies is the heroMovies list itself, which updateData changes in place,
                        // so the size read here follows later updates.
                        updateDots(position, movies.size)
                    }
                })
            } else {
                (binding.viewPagerCarousel.adapter as? HeroCarouselAdapter)?.updateData(movies)
            }

            setupDots(movies.size)
            updateDots(binding.viewPagerCarousel.currentItem, movies.size)
        }

        private fun setupDots(count: Int) {
            binding.layoutDots.removeAllViews()
            val context = binding.root.context

            for (i in 0 until count) {
                val dot = ImageView(context)
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Margins are in raw pixels, so two neighbouring dots sit 16 px apart whatever the
                // screen density.
                params.setMargins(8, 0, 8, 0)
                dot.layoutParams = params
                dot.setImageResource(R.drawable.dot_selector)
                binding.layoutDots.addView(dot)
            }
        }

        private fun updateDots(position: Int, count: Int) {
            // If the number of dots no longer matches count, for example 3 dots with 5 movies,
            // they are rebuilt before any is marked.
            if (binding.layoutDots.childCount != count) {
                setupDots(count)
            }

            for (i in 0 until binding.layoutDots.childCount) {
                val dot = binding.layoutDots.getChildAt(i)
                // Only the dot at position is selected, and all others are cleared.
                dot.isSelected = i == position
            }
        }
    }
}
