/*
 * Binds a trending item card: a MaterialCardView with a poster ImageView plus category and title
 * TextViews. inflate builds R.layout.item_trending and hands the root to bind. bind resolves the
 * category, poster and title in that order and stops at the first missing ID with a
 * NullPointerException naming it. Callers fill the poster and both texts through the final public
 * fields and reach the card through getRoot.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.velsania.chui_tvpro.R;

public final class ItemTrendingBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView trendingCategory;

  @NonNull
  public final ImageView trendingPoster;

  @NonNull
  public final TextView trendingTitle;

  private ItemTrendingBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView trendingCategory, @NonNull ImageView trendingPoster,
      @NonNull TextView trendingTitle) {
    this.rootView = rootView;
    this.trendingCategory = trendingCategory;
    this.trendingPoster = trendingPoster;
    this.trendingTitle = trendingTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the card rather than parent. The addView afterwards
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_trending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrendingBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // A null lookup breaks out with id still set to that lookup's ID. For example, with
    // trending_poster absent, the category is found, id becomes R.id.trending_poster, and
    // trending_title is never searched for. The lookups return null when rootView is not a
    // ViewGroup, so the first ID is reported in that case.
    missingId: {
      id = R.id.trending_category;
      TextView trendingCategory = ViewBindings.findChildViewById(rootView, id);
      if (trendingCategory == null) {
        break missingId;
      }

      id = R.id.trending_poster;
      ImageView trendingPoster = ViewBindings.findChildViewById(rootView, id);
      if (trendingPoster == null) {
        break missingId;
      }

      id = R.id.trending_title;
      TextView trendingTitle = ViewBindings.findChildViewById(rootView, id);
      if (trendingTitle == null) {
        break missingId;
      }

      // rootView must be a MaterialCardView, or this cast throws ClassCastException after the
      // three lookups.
      return new ItemTrendingBinding((MaterialCardView) rootView, trendingCategory, trendingPoster,
          trendingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
