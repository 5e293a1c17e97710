/*
 * Gives typed, non-null access to the eight required views of the fragment_trending layout, whose
 * root is a ConstraintLayout. Both inflate overloads end in bind, which can also wrap a root
 * inflated elsewhere. bind looks each view up by id, aborts at the first absent one and throws a
 * NullPointerException naming it. The binding only holds references and sets no view state.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.ChipGroup;
import com.velsania.chui_tvpro.R;

public final class FragmentTrendingBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it is filled by casting the view given to bind, so that view must be
   * a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The chip group and the horizontal scroll view are two distinct lookups, and bind requires both
   * ids to be present even if a caller uses only one.
   */
  @NonNull
  public final ChipGroup trendingCategories;

  @NonNull
  public final HorizontalScrollView trendingCategoriesScroll;

  @NonNull
  public final TextView trendingEmpty;

  @NonNull
  public final RecyclerView trendingList;

  @NonNull
  public final ProgressBar trendingLoading;

  @NonNull
  public final ShimmerFrameLayout trendingShimmer;

  @NonNull
  public final TextView trendingSubtitle;

  @NonNull
  public final TextView trendingTitle;

  private FragmentTrendingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChipGroup trendingCategories,
      @NonNull HorizontalScrollView trendingCategoriesScroll, @NonNull TextView trendingEmpty,
      @NonNull RecyclerView trendingList, @NonNull ProgressBar trendingLoading,
      @NonNull ShimmerFrameLayout trendingShimmer, @NonNull TextView trendingSubtitle,
      @NonNull TextView trendingTitle) {
    this.rootView = rootView;
    this.trendingCategories = trendingCategories;
    this.trendingCategoriesScroll = trendingCategoriesScroll;
    this.trendingEmpty = trendingEmpty;
    this.trendingList = trendingList;
    this.trendingLoading = trendingLoading;
    this.trendingShimmer = trendingShimmer;
    this.trendingSubtitle = trendingSubtitle;
    this.trendingTitle = trendingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. Attaching happens through addView below, so
    // attachToParent true with a null parent throws there before bind runs.
    View root = inflater.inflate(R.layout.fragment_trending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendingBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Checks run in field order, from trending_categories first to trending_title last. Only the
    // first absent id is reported, and views after it are not looked up.
    missingId: {
      id = R.id.trending_categories;
      ChipGroup trendingCategories = ViewBindings.findChildViewById(rootView, id);
      if (trendingCategories == null) {
        break missingId;
      }

      id = R.id.trending_categories_scroll;
      // A view of another class registered under this id fails the implicit cast here with
      // ClassCastException, not with the missing-view error.
      HorizontalScrollView trendingCategoriesScroll = ViewBindings.findChildViewById(rootView, id);
      if (trendingCategoriesScroll == null) {
        break missingId;
      }

      id = R.id.trending_empty;
      TextView trendingEmpty = ViewBindings.findChildViewById(rootView, id);
      if (trendingEmpty == null) {
        break missingId;
      }

      id = R.id.trending_list;
      RecyclerView trendingList = ViewBindings.findChildViewById(rootView, id);
      if (trendingList == null) {
        break missingId;
      }

      id = R.id.trending_loading;
      ProgressBar trendingLoading = ViewBindings.findChildViewById(rootView, id);
      if (trendingLoading == null) {
        break missingId;
      }

      id = R.id.trending_shimmer;
      ShimmerFrameLayout trendingShimmer = ViewBindings.findChildViewById(rootView, id);
      if (trendingShimmer == null) {
        break missingId;
      }

      id = R.id.trending_subtitle;
      TextView trendingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (trendingSubtitle == null) {
        break missingId;
      }

      id = R.id.trending_title;
      TextView trendingTitle = ViewBindings.findChildViewById(rootView, id);
      if (trendingTitle == null) {
        break missingId;
      }

      // All eight lookups succeeded, and the constructor stores them as given, so each field
      // refers to a view found under this root.
      return new FragmentTrendingBinding((ConstraintLayout) rootView, trendingCategories,
          trendingCategoriesScroll, trendingEmpty, trendingList, trendingLoading, trendingShimmer,
          trendingSubtitle, trendingTitle);
    }
    // getResourceName yields the full package:type/entry name, so a missing list reports a name
    // ending in id/trending_list instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
