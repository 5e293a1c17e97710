/*
 * Builds the "More" tab as a vertical list of rows from a fixed table. Each row has an icon, a
 * label and an action. onViewCreated inflates one item_more_entry row per table entry, in table
 * order, into more_entries_container. Each row's click listener runs that entry's action with the
 * fragment as receiver. Depending on the entry, the action either navigates within the nav graph
 * or starts a separate Activity.
 */
package com.velsania.chui_tvpro

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * "More" tab.
 *
 * 12 shortcut rows for sections that aren't part of the bottom nav
 * (Bongo Movies, Trending, Series, Simulizi, etc.).
 *
 * Each row navigates to an in-app Activity (or Fragment).
 */
class MoreFragment : Fragment() {

    /**
     * onClick is an extension lambda on MoreFragment, so table entries can call
     * findNavController(), startActivity() and requireContext() as if written inside the fragment.
     */
    private data class Entry(
        @DrawableRes val icon: Int,
        @StringRes  val label: Int,
        val onClick: MoreFragment.() -> Unit,
    )

    /**
     * List order is display order. Adding a row only needs a new Entry here; the bottom two kinds
     * of action show the in-graph destination and Activity patterns.
     */
    private val entries = listOf(
        Entry(R.drawable.ic_bongo_movies,  R.string.nav_bongo_movies) { findNavController().navigate(R.id.bongoMoviesFragment) },
        Entry(R.drawable.ic_drawer_trending, R.string.nav_trending)      { findNavController().navigate(R.id.trendingFragment) },
        Entry(R.drawable.ic_drawer_series, R.string.nav_series)        { startActivity(Intent(requireContext(), SeriesActivity::class.java)) },
        Entry(R.drawable.ic_download,      R.string.nav_downloads)   { startActivity(Intent(requireContext(), DownloadsActivity::class.java)) },
        Entry(R.drawable.ic_drawer_coins,  R.string.nav_coins)       { startActivity(Intent(requireContext(), CoinsActivity::class.java)) },
        Entry(R.drawable.ic_drawer_simulizi, R.string.nav_simulizi)   { startActivity(Intent(requireContext(), SimuliziActivity::class.java)) },
        Entry(R.drawable.ic_drawer_radio,  R.string.nav_radios)      { startActivity(Intent(requireContext(), RadiosActivity::class.java)) },
        Entry(R.drawable.ic_drawer_speed,  R.string.nav_speed)       { startActivity(Intent(requireContext(), SpeedTestActivity::class.java)) },
        Entry(R.drawable.ic_drawer_packages, R.string.nav_packages) { startActivity(Intent(requireContext(), PackagesActivity::class.java)) },
        Entry(R.drawable.ic_drawer_pair_tv, R.string.nav_pair_tv)  { startActivity(Intent(requireContext(), PairActivity::class.java)) },
        Entry(R.drawable.ic_drawer_support, R.string.nav_support) { startActivity(Intent(requireContext(), SupportActivity::class.java)) },
        Entry(R.drawable.ic_nav_profile, R.string.nav_profile)  { findNavController().navigate(R.id.profileFragment) },
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_more, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must contain a LinearLayout with this ID, or findViewById returns null and
        // the calls below fail.
        val container = view.findViewById<LinearLayout>(R.id.more_entries_container)
        val inflater  = LayoutInflater.from(requireContext())
        // Clears whatever the container already holds, so only the rows built below are shown.
        container.removeAllViews()

        for (entry in entries) {
            // Inflated against the container without attaching, so it takes the container's layout
            // params; addView below then adds it explicitly.
            val row = inflater.inflate(R.layout.item_more_entry, container, false)
            row.findViewById<ImageView>(R.id.more_entry_icon).setImageResource(entry.icon)
            row.findViewById<TextView>(R.id.more_entry_label).setText(entry.label)
            // Passing this as the receiver runs the action with this fragment's context;
            // requireContext() inside an action throws if the fragment is no longer attached.
            row.setOnClickListener { entry.onClick(this) }
            container.addView(row)
        }
    }
}
