/*
 * Wraps the movies screen layout, exposing its refresh button, header, search card and input,
 * movie list, shimmer placeholder and empty-state text as typed fields. Both inflate overloads end
 * in bind, which finds the seven children in a fixed order and throws naming the first one that is
 * absent. The constructor only stores them, and getRoot returns the bound root.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.velsania.chui_tvpro.R;

public final class FragmentBongoMoviesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final RecyclerView recyclerViewMovies;

  @NonNull
  public final CardView searchContainer;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  @NonNull
  public final TextView textViewEmpty;

  /**
   * Private, so only bind calls it, after every lookup has returned non-null.
   */
  private FragmentBongoMoviesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnRefresh, @NonNull LinearLayout headerContainer,
      @NonNull RecyclerView recyclerViewMovies, @NonNull CardView searchContainer,
      @NonNull EditText searchInput, @NonNull ShimmerFrameLayout shimmerViewContainer,
      @NonNull TextView textViewEmpty) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.headerContainer = headerContainer;
    this.recyclerViewMovies = recyclerViewMovies;
    this.searchContainer = searchContainer;
    this.searchInput = searchInput;
    this.shimmerViewContainer = shimmerViewContainer;
    this.textViewEmpty = textViewEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBongoMoviesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent but not attached, so parent supplies its layout params.
   * Attachment happens afterwards through addView, which needs parent to be non-null whenever
   * attachToParent is true.
   */
  @NonNull
  public static FragmentBongoMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bongo_movies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is reassigned before every lookup, so a null result exits through break missingId with id
   * holding the missing view's id. Example: if btn_refresh and header_container exist but
   * recycler_view_movies does not, control skips the four remaining lookups and the message names
   * recycler_view_movies.
   */
  @NonNull
  public static FragmentBongoMoviesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_refresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view_movies;
      RecyclerView recyclerViewMovies = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMovies == null) {
        break missingId;
      }

      id = R.id.search_container;
      CardView searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.shimmer_view_container;
      // The local variable's declared type drives the generic lookup's cast. A view with this id
      // that is not a ShimmerFrameLayout fails with ClassCastException here rather than returning
      // null.
      ShimmerFrameLayout shimmerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewContainer == null) {
        break missingId;
      }

      id = R.id.text_view_empty;
      TextView textViewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmpty == null) {
        break missingId;
      }

      // Because of this cast, bind only accepts a ConstraintLayout root; any other root type
      // throws ClassCastException here.
      return new FragmentBongoMoviesBinding((ConstraintLayout) rootView, btnRefresh,
          headerContainer, recyclerViewMovies, searchContainer, searchInput, shimmerViewContainer,
          textViewEmpty);
    }
    // Reached only after a break. The package-qualified resource name of the missing id is used to
    // build the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
