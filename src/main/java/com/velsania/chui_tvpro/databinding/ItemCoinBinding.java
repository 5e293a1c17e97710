/*
 * Wraps the item_coin layout, a MaterialCardView card, and exposes its six required child views as
 * final fields. Both inflate overloads build the view tree and pass its root to bind. bind looks
 * up each child by id and either calls the private constructor with all of them or throws, so a
 * returned object never holds a null view.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.velsania.chui_tvpro.R;

public final class ItemCoinBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView coinAction;

  @NonNull
  public final TextView coinDesc;

  @NonNull
  public final ImageView coinPoster;

  @NonNull
  public final TextView coinPrice;

  @NonNull
  public final FrameLayout coinSoldOverlay;

  @NonNull
  public final TextView coinTitle;

  private ItemCoinBinding(@NonNull MaterialCardView rootView, @NonNull TextView coinAction,
      @NonNull TextView coinDesc, @NonNull ImageView coinPoster, @NonNull TextView coinPrice,
      @NonNull FrameLayout coinSoldOverlay, @NonNull TextView coinTitle) {
    this.rootView = rootView;
    this.coinAction = coinAction;
    this.coinDesc = coinDesc;
    this.coinPoster = coinPoster;
    this.coinPrice = coinPrice;
    this.coinSoldOverlay = coinSoldOverlay;
    this.coinTitle = coinTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, since attaching would make it return the parent
    // rather than the card root that bind needs; attaching is done by hand instead. Passing true
    // with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoinBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break leaves this block with id still set to the lookup that failed, skipping the
    // return. Lookups run in the order shown, so when several views are absent only the first is
    // named.
    missingId: {
      id = R.id.coin_action;
      TextView coinAction = ViewBindings.findChildViewById(rootView, id);
      if (coinAction == null) {
        break missingId;
      }

      id = R.id.coin_desc;
      TextView coinDesc = ViewBindings.findChildViewById(rootView, id);
      if (coinDesc == null) {
        break missingId;
      }

      id = R.id.coin_poster;
      ImageView coinPoster = ViewBindings.findChildViewById(rootView, id);
      if (coinPoster == null) {
        break missingId;
      }

      id = R.id.coin_price;
      TextView coinPrice = ViewBindings.findChildViewById(rootView, id);
      if (coinPrice == null) {
        break missingId;
      }

      id = R.id.coin_sold_overlay;
      FrameLayout coinSoldOverlay = ViewBindings.findChildViewById(rootView, id);
      if (coinSoldOverlay == null) {
        break missingId;
      }

      id = R.id.coin_title;
      TextView coinTitle = ViewBindings.findChildViewById(rootView, id);
      if (coinTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root view is not a MaterialCardView.
      return new ItemCoinBinding((MaterialCardView) rootView, coinAction, coinDesc, coinPoster,
          coinPrice, coinSoldOverlay, coinTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
