/*
 * Binds the package card layout to typed view fields so callers never search the tree by hand.
 * inflate builds R.layout.item_package and hands its root to bind, which looks up each required
 * child by ID and throws a NullPointerException naming the first one it cannot find. The four
 * feature rows go through ItemPackageFeatureBinding.bind, so each feature field is a nested
 * binding that holds its own label view. Every reference is final and set once, so callers fill
 * text and listeners through the fields after bind returns and reach the card itself through
 * getRoot.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.velsania.chui_tvpro.R;

public final class ItemPackageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnBuyPackage;

  @NonNull
  public final ItemPackageFeatureBinding feature1;

  @NonNull
  public final ItemPackageFeatureBinding feature2;

  @NonNull
  public final ItemPackageFeatureBinding feature3;

  @NonNull
  public final ItemPackageFeatureBinding feature4;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so this field and getRoot()
   * always return the same card object.
   */
  @NonNull
  public final MaterialCardView packageCard;

  @NonNull
  public final TextView packageDuration;

  @NonNull
  public final TextView packageName;

  @NonNull
  public final TextView packagePopularRibbon;

  @NonNull
  public final TextView packagePrice;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private ItemPackageBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton btnBuyPackage,
      @NonNull ItemPackageFeatureBinding feature1, @NonNull ItemPackageFeatureBinding feature2,
      @NonNull ItemPackageFeatureBinding feature3, @NonNull ItemPackageFeatureBinding feature4,
      @NonNull MaterialCardView packageCard, @NonNull TextView packageDuration,
      @NonNull TextView packageName, @NonNull TextView packagePopularRibbon,
      @NonNull TextView packagePrice) {
    this.rootView = rootView;
    this.btnBuyPackage = btnBuyPackage;
    this.feature1 = feature1;
    this.feature2 = feature2;
    this.feature3 = feature3;
    this.feature4 = feature4;
    this.packageCard = packageCard;
    this.packageDuration = packageDuration;
    this.packageName = packageName;
    this.packagePopularRibbon = packagePopularRibbon;
    this.packagePrice = packagePrice;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the root gets no layout params from a parent until something
   * adds it later.
   */
  @NonNull
  public static ItemPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root rather than parent,
    // which is what bind needs. parent is still passed so the root gets layout params for that
    // container. When attachToParent is true, parent must be non-null because addView is called on
    // it directly.
    View root = inflater.inflate(R.layout.item_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a MaterialCardView whose descendants carry every ID below; the casts throw
   * ClassCastException otherwise. Each lookup searches the children of rootView, not rootView
   * itself, and returns null when rootView is not a ViewGroup. If an ID appears more than once,
   * the first child subtree that contains it wins.
   */
  @NonNull
  public static ItemPackageBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the return, so the code after it runs only when a lookup
    // came back null, with id still holding that lookup's ID. For example, if feature_3 is absent,
    // feature_1 and feature_2 are already bound, id is R.id.feature_3 at the break, and the
    // message names feature_3.
    missingId: {
      id = R.id.btn_buy_package;
      MaterialButton btnBuyPackage = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyPackage == null) {
        break missingId;
      }

      id = R.id.feature_1;
      View feature1 = ViewBindings.findChildViewById(rootView, id);
      if (feature1 == null) {
        break missingId;
      }
      // The row's own children are checked here, so a feature row without feature_label throws
      // from ItemPackageFeatureBinding before any later ID in this method is looked up.
      ItemPackageFeatureBinding binding_feature1 = ItemPackageFeatureBinding.bind(feature1);

      id = R.id.feature_2;
      View feature2 = ViewBindings.findChildViewById(rootView, id);
      if (feature2 == null) {
        break missingId;
      }
      ItemPackageFeatureBinding binding_feature2 = ItemPackageFeatureBinding.bind(feature2);

      id = R.id.feature_3;
      View feature3 = ViewBindings.findChildViewById(rootView, id);
      if (feature3 == null) {
        break missingId;
      }
      ItemPackageFeatureBinding binding_feature3 = ItemPackageFeatureBinding.bind(feature3);

      id = R.id.feature_4;
      View feature4 = ViewBindings.findChildViewById(rootView, id);
      if (feature4 == null) {
        break missingId;
      }
      ItemPackageFeatureBinding binding_feature4 = ItemPackageFeatureBinding.bind(feature4);

      MaterialCardView packageCard = (MaterialCardView) rootView;

      id = R.id.package_duration;
      TextView packageDuration = ViewBindings.findChildViewById(rootView, id);
      if (packageDuration == null) {
        break missingId;
      }

      id = R.id.package_name;
      TextView packageName = ViewBindings.findChildViewById(rootView, id);
      if (packageName == null) {
        break missingId;
      }

      id = R.id.package_popular_ribbon;
      TextView packagePopularRibbon = ViewBindings.findChildViewById(rootView, id);
      if (packagePopularRibbon == null) {
        break missingId;
      }

      id = R.id.package_price;
      TextView packagePrice = ViewBindings.findChildViewById(rootView, id);
      if (packagePrice == null) {
        break missingId;
      }

      return new ItemPackageBinding((MaterialCardView) rootView, btnBuyPackage, binding_feature1,
          binding_feature2, binding_feature3, binding_feature4, packageCard, packageDuration,
          packageName, packagePopularRibbon, packagePrice);
    }
    // getResourceName gives the full package:type/entry name, which makes the failing view easy to
    // find in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
