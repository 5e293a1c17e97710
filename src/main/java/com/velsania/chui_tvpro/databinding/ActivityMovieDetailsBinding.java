/*
 * Finds each required view of the activity_movie_details layout under its CoordinatorLayout root
 * and keeps them as final public fields. Both inflate overloads inflate the layout without letting
 * the inflater attach it and then call bind. bind looks the ids up in a fixed order and builds the
 * binding only when all are found; the first missing id aborts with a NullPointerException naming
 * that resource. getRoot returns the same root that was bound, cast to CoordinatorLayout.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velsania.chui_tvpro.R;

/**
 * Holds the views of activity_movie_details under a CoordinatorLayout root. Every field is non-null
 * once bind returns.
 */
public final class ActivityMovieDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each field is named after its view id and assigned once in the constructor.
   */
  @NonNull
  public final MaterialButton btnDownload;

  @NonNull
  public final MaterialButton btnPlay;

  @NonNull
  public final TextView chipBadge;

  @NonNull
  public final TextView chipCategory;

  @NonNull
  public final TextView chipDj;

  @NonNull
  public final TextView chipEpisodes;

  @NonNull
  public final ImageView ivBackdrop;

  @NonNull
  public final RecyclerView rvEpisodes;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvEpisodesHeader;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind, after every lookup has succeeded, is the only way to get an instance.
   */
  private ActivityMovieDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnDownload,
      @NonNull MaterialButton btnPlay,
      @NonNull TextView chipBadge,
      @NonNull TextView chipCategory,
      @NonNull TextView chipDj,
      @NonNull TextView chipEpisodes,
      @NonNull ImageView ivBackdrop,
      @NonNull RecyclerView rvEpisodes,
      @NonNull Toolbar toolbar,
      @NonNull TextView tvDescription,
      @NonNull TextView tvEpisodesHeader,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.btnPlay = btnPlay;
    this.chipBadge = chipBadge;
    this.chipCategory = chipCategory;
    this.chipDj = chipDj;
    this.chipEpisodes = chipEpisodes;
    this.ivBackdrop = ivBackdrop;
    this.rvEpisodes = rvEpisodes;
    this.toolbar = toolbar;
    this.tvDescription = tvDescription;
    this.tvEpisodesHeader = tvEpisodesHeader;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Typed as CoordinatorLayout, the type bind casts the root to.
    return rootView;
  }

  @NonNull
  public static ActivityMovieDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no LayoutParams from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMovieDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the add happens below only when asked; parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.activity_movie_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityMovieDetailsBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so a missing view is named in the exception.
    int id;
    // Each lookup stores its id first, so a null result breaks out of the labelled block with id
    // still naming the view that was not found.
    missingId: {
      // Lookups run in field order and stop at the first id not found; later ids are not checked.
      id = R.id.btnDownload;
      MaterialButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      MaterialButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.chipBadge;
      TextView chipBadge = ViewBindings.findChildViewById(rootView, id);
      if (chipBadge == null) {
        break missingId;
      }

      id = R.id.chipCategory;
      TextView chipCategory = ViewBindings.findChildViewById(rootView, id);
      if (chipCategory == null) {
        break missingId;
      }

      id = R.id.chipDj;
      TextView chipDj = ViewBindings.findChildViewById(rootView, id);
      if (chipDj == null) {
        break missingId;
      }

      id = R.id.chipEpisodes;
      TextView chipEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (chipEpisodes == null) {
        break missingId;
      }

      id = R.id.ivBackdrop;
      ImageView ivBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (ivBackdrop == null) {
        break missingId;
      }

      id = R.id.rvEpisodes;
      RecyclerView rvEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisodes == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvEpisodesHeader;
      TextView tvEpisodesHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodesHeader == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast needs the layout's root to be a
      // CoordinatorLayout and throws ClassCastException otherwise.
      return new ActivityMovieDetailsBinding((CoordinatorLayout) rootView, btnDownload, btnPlay,
          chipBadge, chipCategory, chipDj, chipEpisodes, ivBackdrop, rvEpisodes, toolbar,
          tvDescription, tvEpisodesHeader, tvTitle);
    }
    // getResourceName gives the full package:type/name form, for example
    // com.velsania.chui_tvpro:id/tvTitle when tvTitle is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind need no try block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
