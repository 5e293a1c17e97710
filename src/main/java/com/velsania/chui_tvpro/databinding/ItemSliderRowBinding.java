/*
 * Binds a slider row: a LinearLayout with a category title, a ViewPager2 for the pages and a
 * LinearLayout container for dots. inflate builds R.layout.item_slider_row and passes its root to
 * bind. bind checks the title, dots and pager in that order and throws a NullPointerException
 * naming the first ID it cannot find. Callers attach the pager's adapter and fill the dot
 * container through the public fields.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.velsania.chui_tvpro.R;

public final class ItemSliderRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryTitle;

  @NonNull
  public final LinearLayout dots;

  /**
   * The ViewPager2 is exposed directly, so callers set its adapter and page callbacks on this
   * reference.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ItemSliderRowBinding(@NonNull LinearLayout rootView, @NonNull TextView categoryTitle,
      @NonNull LinearLayout dots, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.categoryTitle = categoryTitle;
    this.dots = dots;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSliderRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSliderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the row root. parent must be non-null when
    // attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.item_slider_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSliderRowBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // The labelled block gives one exception path for all three lookups. For example, if dots is
    // missing, category_title is found, id becomes R.id.dots, the break skips the viewPager
    // lookup, and the exception names dots.
    missingId: {
      id = R.id.category_title;
      TextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.dots;
      LinearLayout dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even after every
      // child was found.
      return new ItemSliderRowBinding((LinearLayout) rootView, categoryTitle, dots, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
