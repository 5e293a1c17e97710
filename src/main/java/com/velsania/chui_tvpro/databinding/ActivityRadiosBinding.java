/*
 * Wraps the views of the activity_radios layout in typed final fields, so callers reach them
 * without casts or repeated lookups. Both inflate overloads end in bind. bind checks each required
 * child id in a fixed order and either builds the binding or throws a NullPointerException naming
 * the first id it could not find. The layout root must be a CoordinatorLayout, which getRoot
 * returns.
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

public final class ActivityRadiosBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView radiosEmpty;

  @NonNull
  public final RecyclerView radiosList;

  @NonNull
  public final ProgressBar radiosLoading;

  @NonNull
  public final LinearLayout radiosSearchContainer;

  @NonNull
  public final Toolbar radiosToolbar;

  @NonNull
  public final EditText searchInput;

  /**
   * Private, so bind is the only way to get an instance, and each field holds a view that was
   * actually found.
   */
  private ActivityRadiosBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView radiosEmpty,
      @NonNull RecyclerView radiosList, @NonNull ProgressBar radiosLoading,
      @NonNull LinearLayout radiosSearchContainer, @NonNull Toolbar radiosToolbar,
      @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.radiosEmpty = radiosEmpty;
    this.radiosList = radiosList;
    this.radiosLoading = radiosLoading;
    this.radiosSearchContainer = radiosSearchContainer;
    this.radiosToolbar = radiosToolbar;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRadiosBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root's layout attributes are not turned into params for any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRadiosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attaching happens only below. The parent is
    // still passed so the root's layout attributes become params suited to it.
    View root = inflater.inflate(R.layout.activity_radios, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRadiosBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // Lookups run in field order, so if radios_list and search_input are both absent, the
    // exception names radios_list.
    missingId: {
      id = R.id.radios_empty;
      TextView radiosEmpty = ViewBindings.findChildViewById(rootView, id);
      if (radiosEmpty == null) {
        break missingId;
      }

      id = R.id.radios_list;
      RecyclerView radiosList = ViewBindings.findChildViewById(rootView, id);
      if (radiosList == null) {
        break missingId;
      }

      id = R.id.radios_loading;
      ProgressBar radiosLoading = ViewBindings.findChildViewById(rootView, id);
      if (radiosLoading == null) {
        break missingId;
      }

      id = R.id.radios_search_container;
      LinearLayout radiosSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (radiosSearchContainer == null) {
        break missingId;
      }

      id = R.id.radios_toolbar;
      Toolbar radiosToolbar = ViewBindings.findChildViewById(rootView, id);
      if (radiosToolbar == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // Even when all six children are found, this cast throws ClassCastException if the layout
      // root is not a CoordinatorLayout.
      return new ActivityRadiosBinding((CoordinatorLayout) rootView, radiosEmpty, radiosList,
          radiosLoading, radiosSearchContainer, radiosToolbar, searchInput);
    }
    // getResourceName gives the full form, for example com.velsania.chui_tvpro:id/radios_list, and
    // throws Resources.NotFoundException for an id it does not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
