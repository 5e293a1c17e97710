/*
 * Shows a fixed list of banner slides, each with an image loaded through Coil and an optional
 * caption, and reports taps on slides that carry an action url. The list is used as given with no
 * diffing, so the item count and positions follow it directly.
 */
package com.velsania.chui_tvpro.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.velsania.chui_tvpro.R
import com.velsania.chui_tvpro.models.Slider

class SliderAdapter(
    private val sliders: List<Slider>,
    private val onSliderClick: (Slider) -> Unit
) : RecyclerView.Adapter<SliderAdapter.SliderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_slider, parent, false)
        return SliderViewHolder(view)
    }

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        holder.bind(sliders[position])
    }

    override fun getItemCount(): Int = sliders.size

    inner class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.slider_image)
        val captionView: TextView = itemView.findViewById(R.id.slider_caption)

        fun bind(slider: Slider) {
            val url = slider.imageUrl
            // Each bind enqueues a new request on the shared Coil loader targeting this ImageView,
            // with a cross-fade.
            Coil.imageLoader(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(url)
                    .target(imageView)
                    .crossfade(true)
                    .build()
            )

            // An empty caption hides the view, so a recycled holder shows no earlier text.
            if (slider.caption.isNotEmpty()) {
                captionView.text = slider.caption
                captionView.visibility = View.VISIBLE
            } else {
                captionView.visibility = View.GONE
            }

            // The listener is set on every bind so it holds this slide. Slides with an empty
            // actionUrl still take the click, but nothing is forwarded.
            itemView.setOnClickListener {
                if (slider.actionUrl.isNotEmpty()) {
                    onSliderClick(slider)
                }
            }
        }
    }
}
