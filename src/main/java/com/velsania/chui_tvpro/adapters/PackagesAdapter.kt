/*
 * Renders the caller's list of purchase packages as cards. Each card shows the name in upper case,
 * a digit-grouped price, the duration, four feature lines and a buy button. There is no update
 * method, so rows show whatever that list holds when they bind. Popular packages get a ribbon, a
 * card outline and a darker button. Tapping either the button or the card sends the package to
 * onPackageSelected.
 */
package com.velsania.chui_tvpro.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.velsania.chui_tvpro.R
import com.velsania.chui_tvpro.models.Package

class PackagesAdapter(
    private val packages: List<Package>,
    private val onPackageSelected: (Package) -> Unit
) : RecyclerView.Adapter<PackagesAdapter.PackageViewHolder>() {

    class PackageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card: MaterialCardView = view.findViewById(R.id.package_card)
        val name: TextView = view.findViewById(R.id.package_name)
        val price: TextView = view.findViewById(R.id.package_price)
        val duration: TextView = view.findViewById(R.id.package_duration)
        val buyButton: MaterialButton = view.findViewById(R.id.btn_buy_package)
        val popularRibbon: TextView = view.findViewById(R.id.package_popular_ribbon)
        /**
         * Each feature id names an included row, and the row's own feature_label TextView is
         * looked up inside it. A missing row gives null, which binding then skips.
         */
        val featureLabels: List<TextView?> = listOf(
            R.id.feature_1,
            R.id.feature_2,
            R.id.feature_3,
            R.id.feature_4
        ).map { id -> view.findViewById<View>(id)?.findViewById<TextView>(R.id.feature_label) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_package, parent, false)
        return PackageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        val pkg = packages[position]
        val context = holder.itemView.context

        holder.name.text = pkg.name.uppercase()
        // %,d groups digits using the default locale, so a price of 15000 becomes 15,000 in an
        // English locale before it is placed into the template.
        holder.price.text = context.getString(R.string.package_price_tzs, "%,d".format(pkg.price))
        holder.duration.text = context.getString(R.string.package_per_days, pkg.duration)

        // Bind feature labels
        val featureKeys = listOf(
            R.string.package_feat_1,
            R.string.package_feat_2,
            R.string.package_feat_3,
            R.string.package_feat_4
        )

        // The four labels and four string keys pair by index, so every package shows the same
        // feature text.
        holder.featureLabels.forEachIndexed { index, featureTextView ->
            featureTextView?.text = context.getString(featureKeys[index])
        }

        // Highlight popular package
        if (pkg.popular) {
            holder.popularRibbon.visibility = View.VISIBLE
            // The stroke is 1.5 dp converted to pixels: density 2.0 gives 3 px, and density 1.5
            // gives 2.25, truncated to 2 px.
            holder.card.strokeWidth = (1.5f * context.resources.displayMetrics.density).toInt()
            holder.buyButton.setBackgroundColor(context.getColor(R.color.accent_blue_dark))
        } else {
            // Both branches set the ribbon, the stroke and the button colour, so a recycled card
            // does not keep the popular styling of an earlier package.
            holder.popularRibbon.visibility = View.GONE
            holder.card.strokeWidth = 0
            holder.buyButton.setBackgroundColor(context.getColor(R.color.accent_blue))
        }

        holder.buyButton.setOnClickListener {
            onPackageSelected(pkg)
        }

        // Also allow clicking the whole card
        holder.itemView.setOnClickListener {
            onPackageSelected(pkg)
        }
    }

    override fun getItemCount(): Int = packages.size
}
