/*
 * Binds the home screen layout, rooted in a NestedScrollView, giving typed access to its channel
 * list, hero container, rows container, search input, shimmer placeholder, slider dots and the
 * ViewPager2 slider. Both inflate overloads delegate to bind, which looks up the seven children by
 * id in order and throws on the first one missing. A returned binding therefore never holds null
 * views.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.velsania.chui_tvpro.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView channelsRecycler;

  @NonNull
  public final FrameLayout heroContainer;

  @NonNull
  public final LinearLayout rowsContainer;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ShimmerFrameLayout shimmerHome;

  @NonNull
  public final LinearLayout sliderDots;

  /**
   * Typed as ViewPager2, so the view with this id must be that class or the assignment in bind
   * fails its cast.
   */
  @NonNull
  public final ViewPager2 viewPagerSliders;

  /**
   * Reachable only from bind, after all seven lookups have returned non-null.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView channelsRecycler, @NonNull FrameLayout heroContainer,
      @NonNull LinearLayout rowsContainer, @NonNull EditText searchInput,
      @NonNull ShimmerFrameLayout shimmerHome, @NonNull LinearLayout sliderDots,
      @NonNull ViewPager2 viewPagerSliders) {
    this.rootView = rootView;
    this.channelsRecycler = channelsRecycler;
    this.heroContainer = heroContainer;
    this.rowsContainer = rowsContainer;
    this.searchInput = searchInput;
    this.shimmerHome = shimmerHome;
    this.sliderDots = sliderDots;
    this.viewPagerSliders = viewPagerSliders;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment; the caller attaches the root and supplies its layout params.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so the layout params come from parent, then
   * attaches with addView when asked. That step needs a non-null parent.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // id always holds the id of the current lookup, so a failed lookup's break exits with id set
    // to the first missing view, and later lookups are skipped. Example: if slider_dots is missing
    // and the five views before it are found, the message names slider_dots.
    int id;
    missingId: {
      id = R.id.channels_recycler;
      RecyclerView channelsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (channelsRecycler == null) {
        break missingId;
      }

      id = R.id.hero_container;
      FrameLayout heroContainer = ViewBindings.findChildViewById(rootView, id);
      if (heroContainer == null) {
        break missingId;
      }

      id = R.id.rows_container;
      LinearLayout rowsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowsContainer == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.shimmer_home;
      ShimmerFrameLayout shimmerHome = ViewBindings.findChildViewById(rootView, id);
      if (shimmerHome == null) {
        break missingId;
      }

      id = R.id.slider_dots;
      LinearLayout sliderDots = ViewBindings.findChildViewById(rootView, id);
      if (sliderDots == null) {
        break missingId;
      }

      // This id is written in camel case, unlike the others, and must match the layout's id
      // exactly as written.
      id = R.id.viewPagerSliders;
      ViewPager2 viewPagerSliders = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerSliders == null) {
        break missingId;
      }

      // Requires the root to be a NestedScrollView; any other root type throws ClassCastException
      // on this cast.
      return new FragmentHomeBinding((NestedScrollView) rootView, channelsRecycler, heroContainer,
          rowsContainer, searchInput, shimmerHome, sliderDots, viewPagerSliders);
    }
    // Builds the NullPointerException message from the missing id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
