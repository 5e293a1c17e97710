/*
 * Binds a radio station card, a MaterialCardView holding a logo ImageView and two TextViews for
 * the name and meta line. inflate builds R.layout.item_radio and hands the root to bind. bind
 * resolves the logo, meta and name in that order and stops at the first missing ID with a
 * NullPointerException naming it. Callers set the logo image and both texts through the public
 * fields after bind returns.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.velsania.chui_tvpro.R;

public final class ItemRadioBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView radioLogo;

  @NonNull
  public final TextView radioMeta;

  @NonNull
  public final TextView radioName;

  private ItemRadioBinding(@NonNull MaterialCardView rootView, @NonNull ImageView radioLogo,
      @NonNull TextView radioMeta, @NonNull TextView radioName) {
    this.rootView = rootView;
    this.radioLogo = radioLogo;
    this.radioMeta = radioMeta;
    this.radioName = radioName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the card as the returned view. The explicit addView afterwards needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRadioBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Leaving this block by break means a lookup failed, and id is that lookup's ID. For example,
    // with radio_meta absent, radio_logo is found, id becomes R.id.radio_meta, and radio_name is
    // never searched for.
    missingId: {
      id = R.id.radio_logo;
      ImageView radioLogo = ViewBindings.findChildViewById(rootView, id);
      if (radioLogo == null) {
        break missingId;
      }

      id = R.id.radio_meta;
      TextView radioMeta = ViewBindings.findChildViewById(rootView, id);
      if (radioMeta == null) {
        break missingId;
      }

      id = R.id.radio_name;
      TextView radioName = ViewBindings.findChildViewById(rootView, id);
      if (radioName == null) {
        break missingId;
      }

      // rootView must be a MaterialCardView, or this cast throws ClassCastException even after all
      // three child lookups have succeeded.
      return new ItemRadioBinding((MaterialCardView) rootView, radioLogo, radioMeta, radioName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
