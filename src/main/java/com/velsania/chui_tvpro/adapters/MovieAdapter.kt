/*
 * Shows movies as poster cards in a RecyclerView, each with a title, a category, an uppercase
 * translator badge when one is set, and a poster loaded through Glide. The adapter works on the
 * caller's mutable list. updateData replaces that list's contents in place and redraws all rows,
 * and a tap on a row passes that row's movie to onMovieClick. In horizontal mode each card's width
 * is set to a share of the screen width.
 */
package com.velsania.chui_tvpro.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velsania.chui_tvpro.R
import com.velsania.chui_tvpro.databinding.ItemMovieBinding
import com.velsania.chui_tvpro.models.Movie

class MovieAdapter(
    private val movies: MutableList<Movie>,
    private val isHorizontal: Boolean = false,
    private val onMovieClick: (Movie) -> Unit
) : RecyclerView.Adapter<MovieAdapter.MovieViewHolder>() {

    fun updateData(newMovies: List<Movie>) {
        Log.d("MovieAdapter", "Updating data with ${newMovies.size} movies. Current list size: ${movies.size}")
        // The identity check covers a caller passing this same list back: clearing it first would
        // also empty newMovies and leave no rows.
        if (movies !== newMovies) {
            movies.clear()
            movies.addAll(newMovies)
        }
        // No per-item difference is computed, so every row is rebound even when nothing changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        val binding = ItemMovieBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        
        // Handle horizontal sizing if needed
        if (isHorizontal) {
            val displayMetrics = parent.context.resources.displayMetrics
            val width = displayMetrics.widthPixels
            // On a 1080 px wide screen each card becomes (1080 * 0.35).toInt() = 378 px wide, and
            // the layout's own height is kept.
            binding.root.layoutParams.width = (width * 0.35).toInt()
        }
        
        return MovieViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        val movie = movies[position]
        holder.bind(movie)
    }

    override fun getItemCount() = movies.size

    inner class MovieViewHolder(private val binding: ItemMovieBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(movie: Movie) {
            binding.textViewMovieTitle.text = movie.title
            // Only an empty category falls back to the label; a category holding just spaces is
            // shown as it is.
            binding.textViewMovieCategory.text = movie.category.ifEmpty { "Uncategorized" }

            if (movie.translator.isNotEmpty()) {
                binding.textViewMovieDj.text = movie.translator.uppercase()
                binding.textViewMovieDj.isVisible = true
            } else {
                binding.textViewMovieDj.isVisible = false
            }

            // Optimized cover loading for movies
            val posterUrl = movie.imageUrl.trim()
            Log.d("MovieAdapter", "Binding movie: ${movie.title}, poster URL: '$posterUrl'")
            
            if (posterUrl.isNotBlank()) {
                val secureUrl = if (posterUrl.startsWith("http://")) posterUrl.replace("http://", "https://") else posterUrl
                // Glide loads the poster at 300 by 450 px, prefers RGB_565 decoding and caches
                // both the source and the resized image on disk. Until the full image cross-fades
                // in over 150 ms, it shows a 20% size thumbnail and the skeleton drawable.
                Glide.with(binding.root.context)
                    .load(secureUrl)
                    .override(300, 450)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.2f)
                    .centerCrop()
                    .placeholder(R.drawable.skeleton_poster)
                    .error(R.drawable.error_poster)
                    .transition(DrawableTransitionOptions.withCrossFade(150))
                    .into(binding.imageViewMoviePoster)
            } else {
                // Set explicitly, after cancelling any load still pending for this row, so a
                // recycled row does not keep or later get another movie's poster.
                Glide.with(binding.root.context).clear(binding.imageViewMoviePoster)
                binding.imageViewMoviePoster.setImageResource(R.mipmap.ic_launcher)
            }

            // Set on every bind so a recycled row reports the movie it now shows, not an earlier
            // one.
            binding.root.setOnClickListener {
                onMovieClick(movie)
            }
        }
    }
}
