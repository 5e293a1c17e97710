/*
 * Binds the channels screen layout, whose root is a NestedScrollView, and exposes its empty-state
 * text, row container, search input, search results list and shimmer placeholder. Both inflate
 * overloads route through bind, which resolves the five children in order and stops at the first
 * missing one, throwing with its resource name. getRoot returns the scroll view itself.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.velsania.chui_tvpro.R;

public final class FragmentChannelsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView channelsEmptyView;

  @NonNull
  public final LinearLayout channelsRowsContainer;

  @NonNull
  public final EditText channelsSearchInput;

  @NonNull
  public final RecyclerView channelsSearchResults;

  @NonNull
  public final ShimmerFrameLayout shimmerChannels;

  /**
   * Only bind constructs this, so every field is non-null.
   */
  private FragmentChannelsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView channelsEmptyView, @NonNull LinearLayout channelsRowsContainer,
      @NonNull EditText channelsSearchInput, @NonNull RecyclerView channelsSearchResults,
      @NonNull ShimmerFrameLayout shimmerChannels) {
    this.rootView = rootView;
    this.channelsEmptyView = channelsEmptyView;
    this.channelsRowsContainer = channelsRowsContainer;
    this.channelsSearchInput = channelsSearchInput;
    this.channelsSearchResults = channelsSearchResults;
    this.shimmerChannels = shimmerChannels;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the caller adds the returned root wherever it
   * belongs.
   */
  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent without attaching lets parent build the root's layout params, and
   * addView then attaches the root. Passing attachToParent as true with a null parent fails at
   * addView.
   */
  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_channels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelsBinding bind(@NonNull View rootView) {
    // Each lookup sets id first. The labeled break exits with id still naming the view that was
    // not found, and the lookups after it never run.
    int id;
    missingId: {
      id = R.id.channels_empty_view;
      TextView channelsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (channelsEmptyView == null) {
        break missingId;
      }

      id = R.id.channels_rows_container;
      LinearLayout channelsRowsContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelsRowsContainer == null) {
        break missingId;
      }

      id = R.id.channels_search_input;
      EditText channelsSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (channelsSearchInput == null) {
        break missingId;
      }

      id = R.id.channels_search_results;
      RecyclerView channelsSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (channelsSearchResults == null) {
        break missingId;
      }

      id = R.id.shimmer_channels;
      ShimmerFrameLayout shimmerChannels = ViewBindings.findChildViewById(rootView, id);
      if (shimmerChannels == null) {
        break missingId;
      }

      // Reached when all five lookups succeed. bind requires the root passed in to be a
      // NestedScrollView, otherwise this cast throws.
      return new FragmentChannelsBinding((NestedScrollView) rootView, channelsEmptyView,
          channelsRowsContainer, channelsSearchInput, channelsSearchResults, shimmerChannels);
    }
    // Converts the failing id to its resource name for a readable NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
