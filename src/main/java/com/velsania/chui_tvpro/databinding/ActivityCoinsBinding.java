/*
 * Gives typed access to the five child views of the activity_coins layout under a
 * CoordinatorLayout root: a text view, a list, a progress bar, a shimmer container and a toolbar.
 * inflate creates the layout and forwards its root to bind. bind finds each view by id and only
 * then builds the immutable binding; if any view is missing, bind throws with that view's resource
 * name.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.velsania.chui_tvpro.R;

public final class ActivityCoinsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView coinsEmpty;

  @NonNull
  public final RecyclerView coinsList;

  @NonNull
  public final ProgressBar coinsLoading;

  @NonNull
  public final ShimmerFrameLayout coinsShimmer;

  @NonNull
  public final Toolbar coinsToolbar;

  /**
   * Reachable only from bind after every lookup has returned a view, so none of the five public
   * fields is ever null.
   */
  private ActivityCoinsBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView coinsEmpty,
      @NonNull RecyclerView coinsList, @NonNull ProgressBar coinsLoading,
      @NonNull ShimmerFrameLayout coinsShimmer, @NonNull Toolbar coinsToolbar) {
    this.rootView = rootView;
    this.coinsEmpty = coinsEmpty;
    this.coinsList = coinsList;
    this.coinsLoading = coinsLoading;
    this.coinsShimmer = coinsShimmer;
    this.coinsToolbar = coinsToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoinsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so that inflate returns the layout's own root. Attaching, when
    // asked for, is a separate addView call and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_coins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoinsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.coins_empty;
      TextView coinsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (coinsEmpty == null) {
        break missingId;
      }

      id = R.id.coins_list;
      RecyclerView coinsList = ViewBindings.findChildViewById(rootView, id);
      if (coinsList == null) {
        break missingId;
      }

      id = R.id.coins_loading;
      ProgressBar coinsLoading = ViewBindings.findChildViewById(rootView, id);
      if (coinsLoading == null) {
        break missingId;
      }

      // If the view under coins_shimmer has some other class, the assignment to ShimmerFrameLayout
      // fails with a ClassCastException rather than a missing-view error.
      id = R.id.coins_shimmer;
      ShimmerFrameLayout coinsShimmer = ViewBindings.findChildViewById(rootView, id);
      if (coinsShimmer == null) {
        break missingId;
      }

      id = R.id.coins_toolbar;
      Toolbar coinsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (coinsToolbar == null) {
        break missingId;
      }

      // rootView must be a CoordinatorLayout; this cast is reached only once all five lookups
      // succeed.
      return new ActivityCoinsBinding((CoordinatorLayout) rootView, coinsEmpty, coinsList,
          coinsLoading, coinsShimmer, coinsToolbar);
    }
    // The message names the first of coins_empty, coins_list, coins_loading, coins_shimmer and
    // coins_toolbar, in that checking order, that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
