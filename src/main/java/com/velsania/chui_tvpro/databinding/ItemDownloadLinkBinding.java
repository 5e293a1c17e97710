/*
 * Binds the item_download_link layout, whose root is itself a MaterialButton with no children to
 * look up. inflate builds the button and bind wraps it, and getRoot is the only way to reach it.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.velsania.chui_tvpro.R;

public final class ItemDownloadLinkBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private ItemDownloadLinkBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_download_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadLinkBinding bind(@NonNull View rootView) {
    // Casting null would succeed and store a null root, so null is rejected explicitly here with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a MaterialButton.
    return new ItemDownloadLinkBinding((MaterialButton) rootView);
  }
}
