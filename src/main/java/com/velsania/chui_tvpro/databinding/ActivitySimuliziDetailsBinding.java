/*
 * Gives typed access to the activity_simulizi_details layout: a cover image, title and intro text,
 * a LinearLayout holding chapters, a loading bar, an empty-state text and a toolbar. Both inflate
 * overloads pass the inflated tree to bind. bind checks all seven ids in a fixed order and builds
 * the binding around a CoordinatorLayout root only when every view is present. Otherwise it throws
 * a NullPointerException naming the first missing id.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

public final class ActivitySimuliziDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Bound as a LinearLayout, so it is a ViewGroup that callers can add child views to directly.
   */
  @NonNull
  public final LinearLayout simuliziChaptersContainer;

  /**
   * Typed as ImageView, so callers can set its image without a cast.
   */
  @NonNull
  public final ImageView simuliziCoverView;

  @NonNull
  public final TextView simuliziDetailsEmpty;

  @NonNull
  public final ProgressBar simuliziDetailsLoading;

  @NonNull
  public final Toolbar simuliziDetailsToolbar;

  @NonNull
  public final TextView simuliziIntroView;

  @NonNull
  public final TextView simuliziTitleView;

  /**
   * Private; instances come only from bind, which fills all seven view fields.
   */
  private ActivitySimuliziDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout simuliziChaptersContainer, @NonNull ImageView simuliziCoverView,
      @NonNull TextView simuliziDetailsEmpty, @NonNull ProgressBar simuliziDetailsLoading,
      @NonNull Toolbar simuliziDetailsToolbar, @NonNull TextView simuliziIntroView,
      @NonNull TextView simuliziTitleView) {
    this.rootView = rootView;
    this.simuliziChaptersContainer = simuliziChaptersContainer;
    this.simuliziCoverView = simuliziCoverView;
    this.simuliziDetailsEmpty = simuliziDetailsEmpty;
    this.simuliziDetailsLoading = simuliziDetailsLoading;
    this.simuliziDetailsToolbar = simuliziDetailsToolbar;
    this.simuliziIntroView = simuliziIntroView;
    this.simuliziTitleView = simuliziTitleView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimuliziDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so nothing is attached and no parent supplies layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimuliziDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the root is added to the parent at most once, below.
    View root = inflater.inflate(R.layout.activity_simulizi_details, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; a null parent then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimuliziDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // Seven lookups run in field order, chapters container first and title view last. If only the
    // cover view and the title view are absent, the message names simulizi_cover_view.
    missingId: {
      id = R.id.simulizi_chapters_container;
      LinearLayout simuliziChaptersContainer = ViewBindings.findChildViewById(rootView, id);
      if (simuliziChaptersContainer == null) {
        break missingId;
      }

      id = R.id.simulizi_cover_view;
      ImageView simuliziCoverView = ViewBindings.findChildViewById(rootView, id);
      if (simuliziCoverView == null) {
        break missingId;
      }

      id = R.id.simulizi_details_empty;
      TextView simuliziDetailsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (simuliziDetailsEmpty == null) {
        break missingId;
      }

      id = R.id.simulizi_details_loading;
      ProgressBar simuliziDetailsLoading = ViewBindings.findChildViewById(rootView, id);
      if (simuliziDetailsLoading == null) {
        break missingId;
      }

      id = R.id.simulizi_details_toolbar;
      Toolbar simuliziDetailsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (simuliziDetailsToolbar == null) {
        break missingId;
      }

      id = R.id.simulizi_intro_view;
      TextView simuliziIntroView = ViewBindings.findChildViewById(rootView, id);
      if (simuliziIntroView == null) {
        break missingId;
      }

      // The last check; reaching the constructor below means every required view exists.
      id = R.id.simulizi_title_view;
      TextView simuliziTitleView = ViewBindings.findChildViewById(rootView, id);
      if (simuliziTitleView == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root. Any other root type throws ClassCastException
      // instead of the missing-view error.
      return new ActivitySimuliziDetailsBinding((CoordinatorLayout) rootView,
          simuliziChaptersContainer, simuliziCoverView, simuliziDetailsEmpty, simuliziDetailsLoading,
          simuliziDetailsToolbar, simuliziIntroView, simuliziTitleView);
    }
    // Converts the failing int id into a name such as
    // com.velsania.chui_tvpro:id/simulizi_intro_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
