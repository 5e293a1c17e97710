/*
 * Binds the item_more_entry layout, a LinearLayout row with an icon ImageView and a label
 * TextView. bind finds both children by id under the root and builds the holder, or throws naming
 * the missing one. Both inflate overloads end in bind.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

public final class ItemMoreEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView moreEntryIcon;

  @NonNull
  public final TextView moreEntryLabel;

  private ItemMoreEntryBinding(@NonNull LinearLayout rootView, @NonNull ImageView moreEntryIcon,
      @NonNull TextView moreEntryLabel) {
    this.rootView = rootView;
    this.moreEntryIcon = moreEntryIcon;
    this.moreEntryLabel = moreEntryLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoreEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoreEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the LinearLayout root. If the parent
    // were attached here, the inflater would return the parent and the cast in bind would fail.
    View root = inflater.inflate(R.layout.item_more_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoreEntryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If the icon is missing, the label is never looked up, and the message names more_entry_icon
    // whether or not the label is also absent.
    missingId: {
      id = R.id.more_entry_icon;
      ImageView moreEntryIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreEntryIcon == null) {
        break missingId;
      }

      id = R.id.more_entry_label;
      TextView moreEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (moreEntryLabel == null) {
        break missingId;
      }

      return new ItemMoreEntryBinding((LinearLayout) rootView, moreEntryIcon, moreEntryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
