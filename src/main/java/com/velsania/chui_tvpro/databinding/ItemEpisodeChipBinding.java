/*
 * Binds the item_episode_chip layout, a FrameLayout root with the TextView for the episode number
 * inside it. bind resolves that one child by id, throwing with the id's name if it is absent, and
 * both inflate overloads route through bind.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

public final class ItemEpisodeChipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is always the same object as rootView, because bind passes the root for both constructor
   * arguments.
   */
  @NonNull
  public final FrameLayout episodeChipRoot;

  @NonNull
  public final TextView episodeNumber;

  private ItemEpisodeChipBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout episodeChipRoot, @NonNull TextView episodeNumber) {
    this.rootView = rootView;
    this.episodeChipRoot = episodeChipRoot;
    this.episodeNumber = episodeNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_episode_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeChipBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is taken by cast instead of by lookup, since findChildViewById searches only the
      // root's descendants and would not match the root's own id. The cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout episodeChipRoot = (FrameLayout) rootView;

      id = R.id.episode_number;
      TextView episodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (episodeNumber == null) {
        break missingId;
      }

      return new ItemEpisodeChipBinding((FrameLayout) rootView, episodeChipRoot, episodeNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
