/*
 * Binds one payment history row. inflate builds R.layout.item_payment_history and passes the root
 * to bind, which finds the amount, date, package and status TextViews in that order and throws a
 * NullPointerException naming the first one that is missing. The finished binding only exposes
 * those views and the LinearLayout root for callers to fill.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

/**
 * All fields are final and set once in the private constructor, so a binding keeps pointing at the
 * views it was first bound to.
 */
public final class ItemPaymentHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textTransAmount;

  @NonNull
  public final TextView textTransDate;

  @NonNull
  public final TextView textTransPackage;

  @NonNull
  public final TextView textTransStatus;

  private ItemPaymentHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textTransAmount, @NonNull TextView textTransDate,
      @NonNull TextView textTransPackage, @NonNull TextView textTransStatus) {
    this.rootView = rootView;
    this.textTransAmount = textTransAmount;
    this.textTransDate = textTransDate;
    this.textTransPackage = textTransPackage;
    this.textTransStatus = textTransStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the returned view is the row root. When attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.item_payment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // A null lookup jumps past the return, and id still holds the ID that failed. For example, if
    // text_trans_date is missing, the amount lookup succeeds, id becomes R.id.text_trans_date, the
    // break fires, and the exception names that ID. The status view is never searched for in that
    // case.
    missingId: {
      id = R.id.text_trans_amount;
      TextView textTransAmount = ViewBindings.findChildViewById(rootView, id);
      if (textTransAmount == null) {
        break missingId;
      }

      id = R.id.text_trans_date;
      TextView textTransDate = ViewBindings.findChildViewById(rootView, id);
      if (textTransDate == null) {
        break missingId;
      }

      id = R.id.text_trans_package;
      TextView textTransPackage = ViewBindings.findChildViewById(rootView, id);
      if (textTransPackage == null) {
        break missingId;
      }

      id = R.id.text_trans_status;
      TextView textTransStatus = ViewBindings.findChildViewById(rootView, id);
      if (textTransStatus == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemPaymentHistoryBinding((LinearLayout) rootView, textTransAmount, textTransDate,
          textTransPackage, textTransStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
