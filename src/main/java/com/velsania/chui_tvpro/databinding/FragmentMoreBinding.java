/*
 * Wraps the more screen layout, a NestedScrollView that holds one required container for its
 * entries. Both inflate overloads delegate to bind, which looks up that container and either
 * returns a binding or throws naming the missing id.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

public final class FragmentMoreBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout moreEntriesContainer;

  private FragmentMoreBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout moreEntriesContainer) {
    this.rootView = rootView;
    this.moreEntriesContainer = moreEntriesContainer;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so parent can supply layout params, then adds the root if
   * attachToParent is true. That step needs a non-null parent.
   */
  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, a break here can only mean more_entries_container is absent, and the
      // message below reports it.
      id = R.id.more_entries_container;
      LinearLayout moreEntriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (moreEntriesContainer == null) {
        break missingId;
      }

      // bind accepts only a NestedScrollView root; other root types throw ClassCastException here.
      return new FragmentMoreBinding((NestedScrollView) rootView, moreEntriesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
