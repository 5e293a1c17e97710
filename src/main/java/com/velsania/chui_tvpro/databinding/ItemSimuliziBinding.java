/*
 * Binds a card for one simulizi entry: a cover ImageView plus title and views TextViews inside a
 * MaterialCardView. inflate builds R.layout.item_simulizi and passes its root to bind. bind checks
 * the cover, title and views IDs in turn and throws a NullPointerException naming the first one
 * that is missing. Callers write the cover image and the two texts through the final public
 * fields.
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

/**
 * Holds direct references to the card's views, found once in bind, so repeated updates avoid
 * searching the tree again.
 */
public final class ItemSimuliziBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView simuliziCover;

  @NonNull
  public final TextView simuliziTitle;

  @NonNull
  public final TextView simuliziViews;

  private ItemSimuliziBinding(@NonNull MaterialCardView rootView, @NonNull ImageView simuliziCover,
      @NonNull TextView simuliziTitle, @NonNull TextView simuliziViews) {
    this.rootView = rootView;
    this.simuliziCover = simuliziCover;
    this.simuliziTitle = simuliziTitle;
    this.simuliziViews = simuliziViews;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimuliziBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimuliziBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the card root because attach is false. parent is used only for layout
    // params and, when attachToParent is true, for the addView call, so it must then be non-null.
    View root = inflater.inflate(R.layout.item_simulizi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimuliziBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // The labelled block lets a single exception path serve all three lookups. For example, if
    // simulizi_title is missing, the cover is found, id is set to R.id.simulizi_title, and the
    // break skips the views lookup and the return.
    missingId: {
      id = R.id.simulizi_cover;
      ImageView simuliziCover = ViewBindings.findChildViewById(rootView, id);
      if (simuliziCover == null) {
        break missingId;
      }

      id = R.id.simulizi_title;
      TextView simuliziTitle = ViewBindings.findChildViewById(rootView, id);
      if (simuliziTitle == null) {
        break missingId;
      }

      id = R.id.simulizi_views;
      TextView simuliziViews = ViewBindings.findChildViewById(rootView, id);
      if (simuliziViews == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException.
      return new ItemSimuliziBinding((MaterialCardView) rootView, simuliziCover, simuliziTitle,
          simuliziViews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
