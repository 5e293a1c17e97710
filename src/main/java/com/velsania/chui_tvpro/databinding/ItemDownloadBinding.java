/*
 * Binds the item_download layout, a CardView row, to five typed child views: an ImageButton, an
 * ImageView, a ProgressBar and two TextViews. inflate creates the views and forwards the root to
 * bind. bind resolves every child by id before constructing the holder, and throws a
 * NullPointerException naming the first absent id.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

public final class ItemDownloadBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton dlDelete;

  @NonNull
  public final ImageView dlPoster;

  @NonNull
  public final ProgressBar dlProgress;

  @NonNull
  public final TextView dlStatus;

  @NonNull
  public final TextView dlTitle;

  /**
   * Reached only from bind, once all five lookups have returned non-null views.
   */
  private ItemDownloadBinding(@NonNull CardView rootView, @NonNull ImageButton dlDelete,
      @NonNull ImageView dlPoster, @NonNull ProgressBar dlProgress, @NonNull TextView dlStatus,
      @NonNull TextView dlTitle) {
    this.rootView = rootView;
    this.dlDelete = dlDelete;
    this.dlPoster = dlPoster;
    this.dlProgress = dlProgress;
    this.dlStatus = dlStatus;
    this.dlTitle = dlTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without layout params built from a
    // container; the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dl_delete;
      // If a view has this id but another class, this line throws ClassCastException rather than
      // breaking, because the generic result type is inferred from the assignment.
      ImageButton dlDelete = ViewBindings.findChildViewById(rootView, id);
      if (dlDelete == null) {
        break missingId;
      }

      id = R.id.dl_poster;
      ImageView dlPoster = ViewBindings.findChildViewById(rootView, id);
      if (dlPoster == null) {
        break missingId;
      }

      id = R.id.dl_progress;
      ProgressBar dlProgress = ViewBindings.findChildViewById(rootView, id);
      if (dlProgress == null) {
        break missingId;
      }

      id = R.id.dl_status;
      TextView dlStatus = ViewBindings.findChildViewById(rootView, id);
      if (dlStatus == null) {
        break missingId;
      }

      id = R.id.dl_title;
      TextView dlTitle = ViewBindings.findChildViewById(rootView, id);
      if (dlTitle == null) {
        break missingId;
      }

      return new ItemDownloadBinding((CardView) rootView, dlDelete, dlPoster, dlProgress, dlStatus,
          dlTitle);
    }
    // getResourceName gives the full package:id/entry name, so the message reads like Missing
    // required view with ID: package:id/dl_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
