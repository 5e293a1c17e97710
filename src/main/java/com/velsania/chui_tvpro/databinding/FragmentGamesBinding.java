/*
 * Holds typed references to the games screen views: title and subtitle, search container and
 * input, list, loading spinner, shimmer placeholder and empty text. Both inflate overloads end in
 * bind, which checks the eight ids in a fixed order and throws on the first absent one, so a
 * returned binding has every field non-null. Nothing is cached across calls; each bind or inflate
 * builds a new binding for that view tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.velsania.chui_tvpro.R;

public final class FragmentGamesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView gamesEmpty;

  @NonNull
  public final RecyclerView gamesList;

  @NonNull
  public final ProgressBar gamesLoading;

  @NonNull
  public final LinearLayout gamesSearchContainer;

  @NonNull
  public final ShimmerFrameLayout gamesShimmer;

  @NonNull
  public final TextView gamesSubtitle;

  @NonNull
  public final TextView gamesTitle;

  /**
   * Bound from the search_input id, which the movies and home layouts also use. The lookup is
   * limited to this root, so only the copy in this tree is found.
   */
  @NonNull
  public final EditText searchInput;

  /**
   * Private constructor; values reach it only from bind after each one has been checked.
   */
  private FragmentGamesBinding(@NonNull ConstraintLayout rootView, @NonNull TextView gamesEmpty,
      @NonNull RecyclerView gamesList, @NonNull ProgressBar gamesLoading,
      @NonNull LinearLayout gamesSearchContainer, @NonNull ShimmerFrameLayout gamesShimmer,
      @NonNull TextView gamesSubtitle, @NonNull TextView gamesTitle,
      @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.gamesEmpty = gamesEmpty;
    this.gamesList = gamesList;
    this.gamesLoading = gamesLoading;
    this.gamesSearchContainer = gamesSearchContainer;
    this.gamesShimmer = gamesShimmer;
    this.gamesSubtitle = gamesSubtitle;
    this.gamesTitle = gamesTitle;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent only controls the later addView; inflation itself never attaches, so parent can
   * shape the root's layout params first. A true flag with a null parent fails at addView.
   */
  @NonNull
  public static FragmentGamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_games, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the listed order and id is updated before each one, so when a lookup returns
   * null the break carries that id out. Example: if only games_loading is missing, games_empty and
   * games_list are found, the third lookup fails, the remaining five are skipped and the message
   * names games_loading.
   */
  @NonNull
  public static FragmentGamesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.games_empty;
      TextView gamesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (gamesEmpty == null) {
        break missingId;
      }

      id = R.id.games_list;
      RecyclerView gamesList = ViewBindings.findChildViewById(rootView, id);
      if (gamesList == null) {
        break missingId;
      }

      id = R.id.games_loading;
      ProgressBar gamesLoading = ViewBindings.findChildViewById(rootView, id);
      if (gamesLoading == null) {
        break missingId;
      }

      id = R.id.games_search_container;
      LinearLayout gamesSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (gamesSearchContainer == null) {
        break missingId;
      }

      id = R.id.games_shimmer;
      ShimmerFrameLayout gamesShimmer = ViewBindings.findChildViewById(rootView, id);
      if (gamesShimmer == null) {
        break missingId;
      }

      id = R.id.games_subtitle;
      TextView gamesSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (gamesSubtitle == null) {
        break missingId;
      }

      id = R.id.games_title;
      TextView gamesTitle = ViewBindings.findChildViewById(rootView, id);
      if (gamesTitle == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // The cast limits bind to roots that are ConstraintLayout instances; other root types throw
      // ClassCastException here.
      return new FragmentGamesBinding((ConstraintLayout) rootView, gamesEmpty, gamesList,
          gamesLoading, gamesSearchContainer, gamesShimmer, gamesSubtitle, gamesTitle, searchInput);
    }
    // Reached only through a break. Resolves the failing id to its resource name and throws
    // NullPointerException with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
