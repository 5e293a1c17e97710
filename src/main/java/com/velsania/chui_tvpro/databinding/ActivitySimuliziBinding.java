/*
 * Binds the activity_simulizi layout to typed fields: a toolbar, a search input and its container,
 * a list, a loading bar and an empty-state text. inflate builds the tree and bind finds each
 * required child by id in a fixed order. bind returns a binding only when all six are present
 * under a CoordinatorLayout root, and otherwise throws naming the first missing id.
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

public final class ActivitySimuliziBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Uses the id search_input, the same name the radios layout uses. Lookups are confined to this
   * binding's own root, so the two do not collide.
   */
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView simuliziEmpty;

  @NonNull
  public final RecyclerView simuliziList;

  @NonNull
  public final ProgressBar simuliziLoading;

  @NonNull
  public final LinearLayout simuliziSearchContainer;

  @NonNull
  public final Toolbar simuliziToolbar;

  /**
   * Private. Parameters follow bind's lookup order, search input first.
   */
  private ActivitySimuliziBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText searchInput, @NonNull TextView simuliziEmpty,
      @NonNull RecyclerView simuliziList, @NonNull ProgressBar simuliziLoading,
      @NonNull LinearLayout simuliziSearchContainer, @NonNull Toolbar simuliziToolbar) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.simuliziEmpty = simuliziEmpty;
    this.simuliziList = simuliziList;
    this.simuliziLoading = simuliziLoading;
    this.simuliziSearchContainer = simuliziSearchContainer;
    this.simuliziToolbar = simuliziToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimuliziBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root is free to pass to setContentView or add
    // elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimuliziBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the addView below rather than done by the inflater.
    View root = inflater.inflate(R.layout.activity_simulizi, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimuliziBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // search_input is checked before the simulizi_ ids, so a layout missing both it and
    // simulizi_list reports search_input.
    missingId: {
      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.simulizi_empty;
      TextView simuliziEmpty = ViewBindings.findChildViewById(rootView, id);
      if (simuliziEmpty == null) {
        break missingId;
      }

      id = R.id.simulizi_list;
      RecyclerView simuliziList = ViewBindings.findChildViewById(rootView, id);
      if (simuliziList == null) {
        break missingId;
      }

      id = R.id.simulizi_loading;
      ProgressBar simuliziLoading = ViewBindings.findChildViewById(rootView, id);
      if (simuliziLoading == null) {
        break missingId;
      }

      id = R.id.simulizi_search_container;
      LinearLayout simuliziSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (simuliziSearchContainer == null) {
        break missingId;
      }

      id = R.id.simulizi_toolbar;
      Toolbar simuliziToolbar = ViewBindings.findChildViewById(rootView, id);
      if (simuliziToolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CoordinatorLayout, even after all
      // six lookups succeed.
      return new ActivitySimuliziBinding((CoordinatorLayout) rootView, searchInput, simuliziEmpty,
          simuliziList, simuliziLoading, simuliziSearchContainer, simuliziToolbar);
    }
    // Reports the id held at the moment of the break, in full package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
