/*
 * Gives typed, non-null access to the twenty-two required views of the fragment_profile layout,
 * whose root is a ScrollView. The two inflate overloads inflate the layout and pass its root to
 * bind, and bind can also be called on a root inflated elsewhere. bind resolves each view by id in
 * the fixed order of its checks, stops at the first id that is absent and throws a
 * NullPointerException that names it, so a partly filled binding is never returned. Callers read
 * the public final fields directly, and none of them change after construction.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velsania.chui_tvpro.R;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout btnAboutApp;

  /**
   * Unlike the twelve LinearLayout btn fields, this one is a MaterialButton, so code that handles
   * all btn fields together has to go through their common View type.
   */
  @NonNull
  public final MaterialButton btnBuyPackage;

  @NonNull
  public final LinearLayout btnCoins;

  @NonNull
  public final LinearLayout btnLogout;

  @NonNull
  public final LinearLayout btnPairTv;

  @NonNull
  public final LinearLayout btnPrivacyPolicy;

  @NonNull
  public final LinearLayout btnRadios;

  @NonNull
  public final LinearLayout btnRedeem;

  @NonNull
  public final LinearLayout btnSeries;

  @NonNull
  public final LinearLayout btnSimulizi;

  @NonNull
  public final LinearLayout btnSpeed;

  @NonNull
  public final LinearLayout btnSupport;

  @NonNull
  public final LinearLayout btnTermsOfService;

  @NonNull
  public final CardView cardSubscription;

  /**
   * Both the transactions list and textNoTransactions are bound unconditionally; the binding
   * itself has no logic to show or hide either of them.
   */
  @NonNull
  public final RecyclerView recyclerTransactions;

  @NonNull
  public final TextView textAccountNumber;

  @NonNull
  public final TextView textDeviceId;

  @NonNull
  public final TextView textDeviceModel;

  @NonNull
  public final TextView textNoTransactions;

  @NonNull
  public final TextView textPackageExpiry;

  @NonNull
  public final TextView textPackageName;

  @NonNull
  public final TextView textPackageStatus;

  /**
   * Private, so the only way to get a binding is through bind, which has already checked that
   * every argument was found.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout btnAboutApp, @NonNull MaterialButton btnBuyPackage,
      @NonNull LinearLayout btnCoins, @NonNull LinearLayout btnLogout,
      @NonNull LinearLayout btnPairTv, @NonNull LinearLayout btnPrivacyPolicy,
      @NonNull LinearLayout btnRadios, @NonNull LinearLayout btnRedeem,
      @NonNull LinearLayout btnSeries, @NonNull LinearLayout btnSimulizi,
      @NonNull LinearLayout btnSpeed, @NonNull LinearLayout btnSupport,
      @NonNull LinearLayout btnTermsOfService, @NonNull CardView cardSubscription,
      @NonNull RecyclerView recyclerTransactions, @NonNull TextView textAccountNumber,
      @NonNull TextView textDeviceId, @NonNull TextView textDeviceModel,
      @NonNull TextView textNoTransactions, @NonNull TextView textPackageExpiry,
      @NonNull TextView textPackageName, @NonNull TextView textPackageStatus) {
    this.rootView = rootView;
    this.btnAboutApp = btnAboutApp;
    this.btnBuyPackage = btnBuyPackage;
    this.btnCoins = btnCoins;
    this.btnLogout = btnLogout;
    this.btnPairTv = btnPairTv;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnRadios = btnRadios;
    this.btnRedeem = btnRedeem;
    this.btnSeries = btnSeries;
    this.btnSimulizi = btnSimulizi;
    this.btnSpeed = btnSpeed;
    this.btnSupport = btnSupport;
    this.btnTermsOfService = btnTermsOfService;
    this.cardSubscription = cardSubscription;
    this.recyclerTransactions = recyclerTransactions;
    this.textAccountNumber = textAccountNumber;
    this.textDeviceId = textDeviceId;
    this.textDeviceModel = textDeviceModel;
    this.textNoTransactions = textNoTransactions;
    this.textPackageExpiry = textPackageExpiry;
    this.textPackageName = textPackageName;
    this.textPackageStatus = textPackageStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root has no container layout params and
    // is not yet in any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The parent only supplies layout params, and
    // the addView below does the attaching, which needs a non-null parent whenever the flag is
    // true.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The labelled block lets each failed lookup jump straight to the error path while id still
    // holds the id just tried.
    missingId: {
      // Lookups run in this order and the first failure wins: if both btn_logout and
      // text_device_id were absent, only btn_logout would be reported.
      id = R.id.btn_about_app;
      LinearLayout btnAboutApp = ViewBindings.findChildViewById(rootView, id);
      if (btnAboutApp == null) {
        break missingId;
      }

      id = R.id.btn_buy_package;
      MaterialButton btnBuyPackage = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyPackage == null) {
        break missingId;
      }

      id = R.id.btn_coins;
      LinearLayout btnCoins = ViewBindings.findChildViewById(rootView, id);
      if (btnCoins == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      LinearLayout btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_pair_tv;
      LinearLayout btnPairTv = ViewBindings.findChildViewById(rootView, id);
      if (btnPairTv == null) {
        break missingId;
      }

      id = R.id.btn_privacy_policy;
      LinearLayout btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btn_radios;
      LinearLayout btnRadios = ViewBindings.findChildViewById(rootView, id);
      if (btnRadios == null) {
        break missingId;
      }

      id = R.id.btn_redeem;
      LinearLayout btnRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.btn_series;
      LinearLayout btnSeries = ViewBindings.findChildViewById(rootView, id);
      if (btnSeries == null) {
        break missingId;
      }

      id = R.id.btn_simulizi;
      LinearLayout btnSimulizi = ViewBindings.findChildViewById(rootView, id);
      if (btnSimulizi == null) {
        break missingId;
      }

      id = R.id.btn_speed;
      LinearLayout btnSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = R.id.btn_support;
      LinearLayout btnSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = R.id.btn_terms_of_service;
      LinearLayout btnTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (btnTermsOfService == null) {
        break missingId;
      }

      id = R.id.card_subscription;
      // The result is cast to the declared type at this assignment, so a view of an incompatible
      // class under this id throws ClassCastException here rather than the missing-view error.
      CardView cardSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardSubscription == null) {
        break missingId;
      }

      id = R.id.recycler_transactions;
      RecyclerView recyclerTransactions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTransactions == null) {
        break missingId;
      }

      id = R.id.text_account_number;
      TextView textAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (textAccountNumber == null) {
        break missingId;
      }

      id = R.id.text_device_id;
      TextView textDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceId == null) {
        break missingId;
      }

      id = R.id.text_device_model;
      TextView textDeviceModel = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceModel == null) {
        break missingId;
      }

      id = R.id.text_no_transactions;
      TextView textNoTransactions = ViewBindings.findChildViewById(rootView, id);
      if (textNoTransactions == null) {
        break missingId;
      }

      id = R.id.text_package_expiry;
      TextView textPackageExpiry = ViewBindings.findChildViewById(rootView, id);
      if (textPackageExpiry == null) {
        break missingId;
      }

      id = R.id.text_package_name;
      TextView textPackageName = ViewBindings.findChildViewById(rootView, id);
      if (textPackageName == null) {
        break missingId;
      }

      // text_package_status is the last check, so its absence is reported only once every earlier
      // view has been found.
      id = R.id.text_package_status;
      TextView textPackageStatus = ViewBindings.findChildViewById(rootView, id);
      if (textPackageStatus == null) {
        break missingId;
      }

      // Only reached when all twenty-two lookups returned a view; the cast requires the root
      // passed to bind to be a ScrollView.
      return new FragmentProfileBinding((ScrollView) rootView, btnAboutApp, btnBuyPackage,
          btnCoins, btnLogout, btnPairTv, btnPrivacyPolicy, btnRadios, btnRedeem, btnSeries,
          btnSimulizi, btnSpeed, btnSupport, btnTermsOfService, cardSubscription,
          recyclerTransactions, textAccountNumber, textDeviceId, textDeviceModel,
          textNoTransactions, textPackageExpiry, textPackageName, textPackageStatus);
    }
    // getResourceName gives the package:type/entry name of the failing id, for example one ending
    // in id/btn_redeem if the eighth lookup failed, which is more useful in a crash log than the
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
