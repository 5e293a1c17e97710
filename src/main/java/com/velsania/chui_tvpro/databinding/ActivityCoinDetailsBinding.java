/*
 * Holds typed references to the views of the activity_coin_details layout, so screen code can
 * reach them without repeated id lookups. A caller either inflates the layout through an inflate
 * method, which hands the new root to bind, or passes an existing root straight to bind. bind
 * looks up fourteen child views by id in a fixed order. It builds the binding only when every one
 * of them is present, and otherwise throws with the first id it could not find. Once built, the
 * object does not change: every field is final and set once.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velsania.chui_tvpro.R;

public final class ActivityCoinDetailsBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns it with its concrete
   * CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public view field is non-null once the binding exists, because bind calls the
   * constructor only after each lookup has succeeded.
   */
  @NonNull
  public final MaterialButton btnCoinBackSold;

  @NonNull
  public final MaterialButton btnCoinBuy;

  @NonNull
  public final MaterialButton btnCoinWhatsappSupport;

  @NonNull
  public final FrameLayout coinBackBtn;

  @NonNull
  public final TextView coinDescription;

  @NonNull
  public final ImageView coinHeroPoster;

  @NonNull
  public final FrameLayout coinHeroSold;

  @NonNull
  public final TextView coinOwnedChip;

  @NonNull
  public final TextView coinPriceChip;

  @NonNull
  public final LinearLayout coinStateAvailable;

  @NonNull
  public final TextView coinStateLockLabel;

  @NonNull
  public final LinearLayout coinStateOwned;

  @NonNull
  public final LinearLayout coinStateSold;

  @NonNull
  public final TextView coinTitle;

  /**
   * Private, so bind is the only way to get an instance; the constructor only stores its arguments
   * and checks nothing itself.
   */
  private ActivityCoinDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnCoinBackSold, @NonNull MaterialButton btnCoinBuy,
      @NonNull MaterialButton btnCoinWhatsappSupport, @NonNull FrameLayout coinBackBtn,
      @NonNull TextView coinDescription, @NonNull ImageView coinHeroPoster,
      @NonNull FrameLayout coinHeroSold, @NonNull TextView coinOwnedChip,
      @NonNull TextView coinPriceChip, @NonNull LinearLayout coinStateAvailable,
      @NonNull TextView coinStateLockLabel, @NonNull LinearLayout coinStateOwned,
      @NonNull LinearLayout coinStateSold, @NonNull TextView coinTitle) {
    this.rootView = rootView;
    this.btnCoinBackSold = btnCoinBackSold;
    this.btnCoinBuy = btnCoinBuy;
    this.btnCoinWhatsappSupport = btnCoinWhatsappSupport;
    this.coinBackBtn = coinBackBtn;
    this.coinDescription = coinDescription;
    this.coinHeroPoster = coinHeroPoster;
    this.coinHeroSold = coinHeroSold;
    this.coinOwnedChip = coinOwnedChip;
    this.coinPriceChip = coinPriceChip;
    this.coinStateAvailable = coinStateAvailable;
    this.coinStateLockLabel = coinStateLockLabel;
    this.coinStateOwned = coinStateOwned;
    this.coinStateSold = coinStateSold;
    this.coinTitle = coinTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoinDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root takes no layout parameters from a container and stays
    // detached, left for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoinDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters that suit it. Attaching is done
    // by hand below, because inflating with attach set to true would return the parent instead of
    // the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_coin_details, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoinDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several views are missing: if both
      // btn_coin_buy and coin_title are absent, the block is left at btn_coin_buy and that name
      // appears in the message.
      id = R.id.btn_coin_back_sold;
      MaterialButton btnCoinBackSold = ViewBindings.findChildViewById(rootView, id);
      if (btnCoinBackSold == null) {
        break missingId;
      }

      id = R.id.btn_coin_buy;
      MaterialButton btnCoinBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnCoinBuy == null) {
        break missingId;
      }

      id = R.id.btn_coin_whatsapp_support;
      MaterialButton btnCoinWhatsappSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnCoinWhatsappSupport == null) {
        break missingId;
      }

      id = R.id.coin_back_btn;
      FrameLayout coinBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (coinBackBtn == null) {
        break missingId;
      }

      id = R.id.coin_description;
      TextView coinDescription = ViewBindings.findChildViewById(rootView, id);
      if (coinDescription == null) {
        break missingId;
      }

      id = R.id.coin_hero_poster;
      ImageView coinHeroPoster = ViewBindings.findChildViewById(rootView, id);
      if (coinHeroPoster == null) {
        break missingId;
      }

      id = R.id.coin_hero_sold;
      FrameLayout coinHeroSold = ViewBindings.findChildViewById(rootView, id);
      if (coinHeroSold == null) {
        break missingId;
      }

      id = R.id.coin_owned_chip;
      TextView coinOwnedChip = ViewBindings.findChildViewById(rootView, id);
      if (coinOwnedChip == null) {
        break missingId;
      }

      id = R.id.coin_price_chip;
      TextView coinPriceChip = ViewBindings.findChildViewById(rootView, id);
      if (coinPriceChip == null) {
        break missingId;
      }

      id = R.id.coin_state_available;
      LinearLayout coinStateAvailable = ViewBindings.findChildViewById(rootView, id);
      if (coinStateAvailable == null) {
        break missingId;
      }

      id = R.id.coin_state_lock_label;
      TextView coinStateLockLabel = ViewBindings.findChildViewById(rootView, id);
      if (coinStateLockLabel == null) {
        break missingId;
      }

      id = R.id.coin_state_owned;
      LinearLayout coinStateOwned = ViewBindings.findChildViewById(rootView, id);
      if (coinStateOwned == null) {
        break missingId;
      }

      id = R.id.coin_state_sold;
      LinearLayout coinStateSold = ViewBindings.findChildViewById(rootView, id);
      if (coinStateSold == null) {
        break missingId;
      }

      id = R.id.coin_title;
      TextView coinTitle = ViewBindings.findChildViewById(rootView, id);
      if (coinTitle == null) {
        break missingId;
      }

      // The cast runs only after all fourteen lookups pass; a root that is not a CoordinatorLayout
      // fails here with a ClassCastException rather than a missing-view error.
      return new ActivityCoinDetailsBinding((CoordinatorLayout) rootView, btnCoinBackSold,
          btnCoinBuy, btnCoinWhatsappSupport, coinBackBtn, coinDescription, coinHeroPoster,
          coinHeroSold, coinOwnedChip, coinPriceChip, coinStateAvailable, coinStateLockLabel,
          coinStateOwned, coinStateSold, coinTitle);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into the package:type/entry form, for example a name ending in id/coin_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding that lacks some of
    // its views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
