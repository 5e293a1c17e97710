/*
 * Binds the item_movie_section_header layout, a RelativeLayout with two TextViews, one for the
 * title and one for see-all. inflate inflates without attaching and passes the root to bind. bind
 * finds both text views by id and throws a NullPointerException naming the first one missing.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

public final class ItemMovieSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as a TextView, so the view with id btnSeeAll must be a TextView or a subclass, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final TextView btnSeeAll;

  @NonNull
  public final TextView textViewTitle;

  private ItemMovieSectionHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnSeeAll, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.btnSeeAll = btnSeeAll;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMovieSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are built for the root from its XML layout attributes
    // before it is returned.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMovieSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_movie_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMovieSectionHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnSeeAll;
      TextView btnSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeAll == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new ItemMovieSectionHeaderBinding((RelativeLayout) rootView, btnSeeAll,
          textViewTitle);
    }
    // Runs only after a break. id then holds btnSeeAll or textViewTitle, whichever lookup failed
    // first, and getResourceName expands it to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
