/*
 * Gives typed, non-null access to the six required views of the fragment_movies layout. Both
 * inflate overloads inflate the layout and hand its root to bind, which can also be called on a
 * root inflated elsewhere. bind looks the views up in a fixed order and throws a
 * NullPointerException naming the first missing id, so a binding never exists with an empty field.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.velsania.chui_tvpro.R;

public final class FragmentMoviesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final RecyclerView recyclerViewMovies;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final LinearLayout searchInputLayout;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  @NonNull
  public final TextView textViewEmpty;

  private FragmentMoviesBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnRefresh,
      @NonNull RecyclerView recyclerViewMovies, @NonNull EditText searchInput,
      @NonNull LinearLayout searchInputLayout, @NonNull ShimmerFrameLayout shimmerViewContainer,
      @NonNull TextView textViewEmpty) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.recyclerViewMovies = recyclerViewMovies;
    this.searchInput = searchInput;
    this.searchInputLayout = searchInputLayout;
    this.shimmerViewContainer = shimmerViewContainer;
    this.textViewEmpty = textViewEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // always done by hand below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_movies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoviesBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.btnRefresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.recyclerViewMovies;
      RecyclerView recyclerViewMovies = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMovies == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchInputLayout;
      LinearLayout searchInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchInputLayout == null) {
        break missingId;
      }

      id = R.id.shimmerViewContainer;
      ShimmerFrameLayout shimmerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewContainer == null) {
        break missingId;
      }

      id = R.id.textViewEmpty;
      TextView textViewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmpty == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new FragmentMoviesBinding((ConstraintLayout) rootView, btnRefresh, recyclerViewMovies,
          searchInput, searchInputLayout, shimmerViewContainer, textViewEmpty);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so a missing third view yields a message ending in id/search_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
