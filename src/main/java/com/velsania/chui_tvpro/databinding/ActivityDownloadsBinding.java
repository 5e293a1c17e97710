/*
 * Gives typed access to the activity_downloads layout: a text view, a list and a toolbar found by
 * id, plus the LinearLayout root itself. bind checks the looked-up views in order and throws with
 * the first missing id before building the immutable binding. inflate only creates the layout and
 * calls bind.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

public final class ActivityDownloadsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView downloadsEmpty;

  @NonNull
  public final RecyclerView downloadsList;

  /**
   * Refers to the same object as the private root, so downloadsRoot and getRoot() can be used
   * interchangeably.
   */
  @NonNull
  public final LinearLayout downloadsRoot;

  @NonNull
  public final Toolbar downloadsToolbar;

  private ActivityDownloadsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView downloadsEmpty, @NonNull RecyclerView downloadsList,
      @NonNull LinearLayout downloadsRoot, @NonNull Toolbar downloadsToolbar) {
    this.rootView = rootView;
    this.downloadsEmpty = downloadsEmpty;
    this.downloadsList = downloadsList;
    this.downloadsRoot = downloadsRoot;
    this.downloadsToolbar = downloadsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.downloads_empty;
      TextView downloadsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (downloadsEmpty == null) {
        break missingId;
      }

      id = R.id.downloads_list;
      RecyclerView downloadsList = ViewBindings.findChildViewById(rootView, id);
      if (downloadsList == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it gets no null check and leaves id
      // unchanged. A root that is not a LinearLayout fails here with a ClassCastException before
      // the toolbar lookup runs.
      LinearLayout downloadsRoot = (LinearLayout) rootView;

      id = R.id.downloads_toolbar;
      Toolbar downloadsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (downloadsToolbar == null) {
        break missingId;
      }

      // The root is passed twice: once as the private root and once as downloadsRoot.
      return new ActivityDownloadsBinding((LinearLayout) rootView, downloadsEmpty, downloadsList,
          downloadsRoot, downloadsToolbar);
    }
    // Only the three looked-up views can lead here; for example, a missing downloads_toolbar
    // reports that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
