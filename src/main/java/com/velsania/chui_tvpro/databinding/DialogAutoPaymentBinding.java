/*
 * Provides typed access to dialog_auto_payment, whose root is a CardView holding three Buttons,
 * three TextViews and an EditText. inflate builds the view tree and passes its root to bind. bind
 * looks up all seven children by id, in field order, and throws a NullPointerException naming the
 * first one it cannot find. Every field is final and non-null once an instance exists.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

/**
 * The constructor is private, so bind is the only way to obtain an instance.
 */
public final class DialogAutoPaymentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final Button btnVerifyNow;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Declared as EditText, so bind rejects a phone_input element that is not an EditText or
   * subclass.
   */
  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final TextView pkgInfo;

  @NonNull
  public final TextView statusText;

  /**
   * Only stores references; bind has already checked each one for null.
   */
  private DialogAutoPaymentBinding(@NonNull CardView rootView, @NonNull Button btnCancel,
      @NonNull Button btnPay, @NonNull Button btnVerifyNow, @NonNull TextView dialogTitle,
      @NonNull EditText phoneInput, @NonNull TextView pkgInfo, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnPay = btnPay;
    this.btnVerifyNow = btnVerifyNow;
    this.dialogTitle = dialogTitle;
    this.phoneInput = phoneInput;
    this.pkgInfo = pkgInfo;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the CardView that was passed to bind, not any parent it was attached to.
    return rootView;
  }

  @NonNull
  public static DialogAutoPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the XML root's layout params are not applied during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAutoPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the CardView itself, which bind needs; the
    // manual addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_auto_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAutoPaymentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes id before its lookup, so a break from this block leaves id pointing at the
    // first missing view in the order btn_cancel, btn_pay, btn_verify_now, dialog_title,
    // phone_input, pkg_info, status_text.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      Button btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btn_verify_now;
      Button btnVerifyNow = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyNow == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.phone_input;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.pkg_info;
      TextView pkgInfo = ViewBindings.findChildViewById(rootView, id);
      if (pkgInfo == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The CardView cast comes after all seven lookups, so a wrong root class fails only once
      // every child was found.
      return new DialogAutoPaymentBinding((CardView) rootView, btnCancel, btnPay, btnVerifyNow,
          dialogTitle, phoneInput, pkgInfo, statusText);
    }
    // A missing view surfaces as a NullPointerException naming the resource, for example
    // com.velsania.chui_tvpro:id/status_text.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null, because this throw ends every failing path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
