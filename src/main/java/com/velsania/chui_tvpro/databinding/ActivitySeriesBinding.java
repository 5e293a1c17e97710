/*
 * Gives typed access to the activity_series layout: a toolbar, a search input inside a pill-shaped
 * LinearLayout, a list, a loading bar and an empty-state text. Both inflate overloads lead to
 * bind, which finds each child by id in a fixed order. If all are present it wraps them with the
 * CoordinatorLayout root; if not, it throws naming the first id it could not find.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

public final class ActivitySeriesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public field is final and non-null once construction succeeds, so callers never need a
   * null check.
   */
  @NonNull
  public final TextView seriesEmpty;

  @NonNull
  public final RecyclerView seriesList;

  @NonNull
  public final ProgressBar seriesLoading;

  @NonNull
  public final EditText seriesSearchInput;

  @NonNull
  public final LinearLayout seriesSearchPill;

  @NonNull
  public final Toolbar seriesToolbar;

  /**
   * Only bind calls this, after all six lookups have succeeded.
   */
  private ActivitySeriesBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView seriesEmpty,
      @NonNull RecyclerView seriesList, @NonNull ProgressBar seriesLoading,
      @NonNull EditText seriesSearchInput, @NonNull LinearLayout seriesSearchPill,
      @NonNull Toolbar seriesToolbar) {
    this.rootView = rootView;
    this.seriesEmpty = seriesEmpty;
    this.seriesList = seriesList;
    this.seriesLoading = seriesLoading;
    this.seriesSearchInput = seriesSearchInput;
    this.seriesSearchPill = seriesSearchPill;
    this.seriesToolbar = seriesToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent may be null here; the inflater accepts that when it is not asked to attach.
    View root = inflater.inflate(R.layout.activity_series, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeriesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // Checks six ids in field order, series_empty first and series_toolbar last. With several
    // absent, the earliest one in this order is reported.
    missingId: {
      id = R.id.series_empty;
      TextView seriesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (seriesEmpty == null) {
        break missingId;
      }

      id = R.id.series_list;
      RecyclerView seriesList = ViewBindings.findChildViewById(rootView, id);
      if (seriesList == null) {
        break missingId;
      }

      id = R.id.series_loading;
      ProgressBar seriesLoading = ViewBindings.findChildViewById(rootView, id);
      if (seriesLoading == null) {
        break missingId;
      }

      id = R.id.series_search_input;
      EditText seriesSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (seriesSearchInput == null) {
        break missingId;
      }

      id = R.id.series_search_pill;
      LinearLayout seriesSearchPill = ViewBindings.findChildViewById(rootView, id);
      if (seriesSearchPill == null) {
        break missingId;
      }

      // Checked last, so a missing toolbar is reported only when the other five children were
      // found.
      id = R.id.series_toolbar;
      Toolbar seriesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (seriesToolbar == null) {
        break missingId;
      }

      // The raw root View is cast to CoordinatorLayout here. A different root type fails with
      // ClassCastException rather than the missing-view message.
      return new ActivitySeriesBinding((CoordinatorLayout) rootView, seriesEmpty, seriesList,
          seriesLoading, seriesSearchInput, seriesSearchPill, seriesToolbar);
    }
    // Builds the name from the last id assigned, for example
    // com.velsania.chui_tvpro:id/series_list when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
