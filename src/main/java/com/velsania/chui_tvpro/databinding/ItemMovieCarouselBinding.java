/*
 * Binds the item_movie_carousel layout, a ConstraintLayout holding a ViewPager2 and a LinearLayout
 * for dots. bind looks up the dots container first and then the pager, and builds the holder only
 * when both exist. inflate creates the tree and routes through bind.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.velsania.chui_tvpro.R;

public final class ItemMovieCarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutDots;

  /**
   * Typed as ViewPager2, so a view of another class carrying this id fails with ClassCastException
   * in bind.
   */
  @NonNull
  public final ViewPager2 viewPagerCarousel;

  private ItemMovieCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutDots, @NonNull ViewPager2 viewPagerCarousel) {
    this.rootView = rootView;
    this.layoutDots = layoutDots;
    this.viewPagerCarousel = viewPagerCarousel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMovieCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMovieCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_movie_carousel, parent, false);
    // Attachment happens after inflating with attachToRoot false, so bind still receives the
    // ConstraintLayout. Passing true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMovieCarouselBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // If layoutDots is missing, the pager is not checked and the message names layoutDots.
      id = R.id.layoutDots;
      LinearLayout layoutDots = ViewBindings.findChildViewById(rootView, id);
      if (layoutDots == null) {
        break missingId;
      }

      id = R.id.viewPagerCarousel;
      ViewPager2 viewPagerCarousel = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerCarousel == null) {
        break missingId;
      }

      return new ItemMovieCarouselBinding((ConstraintLayout) rootView, layoutDots,
          viewPagerCarousel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
