/*
 * Binds the item_movie layout, a MaterialCardView card, to its poster image, an info LinearLayout
 * and four TextViews for category, Dj, title and series badge. inflate builds the tree and hands
 * the root to bind. bind resolves all six children by id and constructs the holder only when every
 * one is present; otherwise it throws with the name of the first missing id.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.velsania.chui_tvpro.R;

public final class ItemMovieBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imageViewMoviePoster;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final TextView textViewMovieCategory;

  @NonNull
  public final TextView textViewMovieDj;

  @NonNull
  public final TextView textViewMovieTitle;

  @NonNull
  public final TextView textViewSeriesBadge;

  /**
   * Called only from bind, after all six lookups have returned views.
   */
  private ItemMovieBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView imageViewMoviePoster, @NonNull LinearLayout layoutInfo,
      @NonNull TextView textViewMovieCategory, @NonNull TextView textViewMovieDj,
      @NonNull TextView textViewMovieTitle, @NonNull TextView textViewSeriesBadge) {
    this.rootView = rootView;
    this.imageViewMoviePoster = imageViewMoviePoster;
    this.layoutInfo = layoutInfo;
    this.textViewMovieCategory = textViewMovieCategory;
    this.textViewMovieDj = textViewMovieDj;
    this.textViewMovieTitle = textViewMovieTitle;
    this.textViewSeriesBadge = textViewSeriesBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the returned view is the
    // card root that bind expects; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMovieBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // findChildViewById searches the whole subtree beneath the card, so each view is found
      // wherever it is nested, inside layoutInfo or not. Only the id and the view class must
      // match.
      id = R.id.imageViewMoviePoster;
      ImageView imageViewMoviePoster = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMoviePoster == null) {
        break missingId;
      }

      id = R.id.layoutInfo;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.textViewMovieCategory;
      TextView textViewMovieCategory = ViewBindings.findChildViewById(rootView, id);
      if (textViewMovieCategory == null) {
        break missingId;
      }

      id = R.id.textViewMovieDj;
      TextView textViewMovieDj = ViewBindings.findChildViewById(rootView, id);
      if (textViewMovieDj == null) {
        break missingId;
      }

      id = R.id.textViewMovieTitle;
      TextView textViewMovieTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewMovieTitle == null) {
        break missingId;
      }

      id = R.id.textViewSeriesBadge;
      TextView textViewSeriesBadge = ViewBindings.findChildViewById(rootView, id);
      if (textViewSeriesBadge == null) {
        break missingId;
      }

      return new ItemMovieBinding((MaterialCardView) rootView, imageViewMoviePoster, layoutInfo,
          textViewMovieCategory, textViewMovieDj, textViewMovieTitle, textViewSeriesBadge);
    }
    // The id name comes from resources, so with only textViewSeriesBadge absent the message ends
    // in id/textViewSeriesBadge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
